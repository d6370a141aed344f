#!/bin/bash
# Runs the given command with the stub shop server (stubs/ShopStub.java) up on 127.0.0.1:80,
# then stops the server. Usage: bash stubs/with-stub.sh COMMAND [ARGS...]
cd "$(dirname "$0")/.." || exit 2
log=$(mktemp)
java stubs/ShopStub.java stubs > "$log" 2>&1 &
stub=$!
trap 'kill $stub 2>/dev/null; rm -f "$log"' EXIT
for _ in $(seq 100); do
  (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && break
  kill -0 $stub 2>/dev/null || { cat "$log"; echo "the stub server did not start" >&2; exit 1; }
  sleep 0.2
done
"$@"
