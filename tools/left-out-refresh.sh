#!/usr/bin/env bash
# Rebuilds left-out.txt: compiles (main and test sources), adds every file that kotlinc or javac names in an error, and
# repeats until the build compiles. Start from the current list, or with --all from an empty one
# (to find everything that compiles now). Usage: tools/left-out-refresh.sh [--all]
set -uo pipefail
cd "$(dirname "$0")/.."; mkdir -p target
sorted() { { grep '^#' left-out.txt; grep -v '^#' left-out.txt | sort -u; } > left-out.tmp; mv left-out.tmp left-out.txt; }
if [ "${1:-}" = --all ]; then grep '^#' left-out.txt > left-out.tmp; mv left-out.tmp left-out.txt; fi
for i in $(seq 1 60); do
  mvn -B -o -q test-compile > target/left-out.log 2>&1 && { sorted; echo "pass $i: compiles"; exit 0; }
  new=$(grep -oE 'generated-sources/src/(main|stubs|test)/[^:]*\.(kt|java)' target/left-out.log |
        sed -E 's#generated-sources/src/main/#src/main/java/#; s#generated-sources/src/stubs/#stubs/#; s#generated-sources/src/test/#src/test/java/#' | sort -u)
  [ -n "$new" ] || { sorted; echo "pass $i: fails, but names no source file (see target/left-out.log)"; exit 1; }
  echo "pass $i: $(wc -l <<<"$new") files left out"
  echo "$new" >> left-out.txt
done
