#!/usr/bin/env bash
# Starts the local back-ends in the background on 127.0.0.1 (README "Local back-ends"): dynalite, the
# local DynamoDB (port DYNALITE_PORT, 4567), and server.js (ports 80 and 443); creates and seeds the
# tables, waits until both answer and prints their PIDs. Installs the npm packages when missing.
# Running it again restarts them (stop.sh).
set -euo pipefail
cd "$(dirname "$0")"
export DYNALITE_PORT=${DYNALITE_PORT:-4567}
[ -d node_modules/dynalite ] || npm ci --no-audit --no-fund --loglevel=error
./stop.sh >/dev/null
mkdir -p run
node node_modules/dynalite/cli.js --host 127.0.0.1 --port "$DYNALITE_PORT" --createTableMs 0 --updateTableMs 0 --deleteTableMs 0 \
  >run/dynalite.log 2>&1 &
echo $! >run/dynalite.pid
node server.js >run/server.log 2>&1 &
echo $! >run/server.pid
up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
for _ in $(seq 100); do
  if up "$DYNALITE_PORT" && up 80 && up 443; then break; fi
  sleep 0.1
done
up "$DYNALITE_PORT" && up 80 && up 443 || { cat run/*.log >&2; ./stop.sh; echo "local back-ends did not start" >&2; exit 1; }
node seed.js
echo "local back-ends up: dynalite pid $(cat run/dynalite.pid), server pid $(cat run/server.pid)"
