#!/usr/bin/env bash
# Makes the TLS files of server.js's port 443: a test CA (its key is not kept), a server certificate
# it signs for every name of ../hosts but localhost, and truststore.p12 (password changeit) holding
# the CA, which the tests' JVM trusts (surefire's argLine in pom.xml). Both are valid from 2020 to
# 2049. Run it again after adding names to the hosts file.
set -euo pipefail
cd "$(dirname "$0")"
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
names=$(grep -v '^#' ../hosts | tr -s ' \t' '\n' | grep -v -e '^127\.' -e '^localhost$' -e '^$')
san=$(printf 'DNS:%s,' $names)
touch "$tmp/index"
echo 01 >"$tmp/serial"
cat >"$tmp/ca.cnf" <<EOF
[ca]
default_ca = local
[local]
database = $tmp/index
serial = $tmp/serial
new_certs_dir = $tmp
default_md = sha256
policy = any
[any]
commonName = supplied
[ca_ext]
basicConstraints = critical, CA:TRUE
keyUsage = critical, keyCertSign, cRLSign
subjectKeyIdentifier = hash
[server_ext]
basicConstraints = CA:FALSE
extendedKeyUsage = serverAuth
subjectAltName = ${san%,}
subjectKeyIdentifier = hash
authorityKeyIdentifier = keyid
EOF
sign() { openssl ca -batch -notext -config "$tmp/ca.cnf" -keyfile "$tmp/ca-key.pem" -startdate 20200101000000Z \
  -enddate 20491231000000Z "$@" 2>/dev/null; }
openssl req -new -newkey rsa:2048 -nodes -keyout "$tmp/ca-key.pem" -subj "/CN=Local back-ends test CA" -out "$tmp/ca.csr" 2>/dev/null
sign -selfsign -extensions ca_ext -in "$tmp/ca.csr" -out ca-cert.pem
openssl req -new -newkey rsa:2048 -nodes -keyout server-key.pem -subj "/CN=$(echo "$names" | head -1)" -out "$tmp/server.csr" 2>/dev/null
sign -cert ca-cert.pem -extensions server_ext -in "$tmp/server.csr" -out server-cert.pem
rm -f truststore.p12
keytool -importcert -noprompt -alias local-ca -file ca-cert.pem -keystore truststore.p12 -storetype PKCS12 -storepass changeit >/dev/null 2>&1
echo "tls: certificate for $(echo "$names" | wc -l) names"
