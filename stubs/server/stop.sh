#!/usr/bin/env bash
# Stops the local back-ends that start.sh started (the PIDs it wrote in run/, if still node).
cd "$(dirname "$0")"
for f in run/*.pid; do
  [ -f "$f" ] || continue
  pid=$(cat "$f")
  if ps -p "$pid" -o args= 2>/dev/null | grep -q '^node '; then kill "$pid" && echo "stopped $(basename "$f" .pid) $pid"; fi
  rm -f "$f"
done
exit 0
