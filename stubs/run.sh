#!/bin/sh
# Starts the replacement asset host (a plain static file server for stubs/assets on 127.0.0.1),
# then the game stand-in with the mod pointed at it; extra arguments go to Maven.
cd "$(dirname "$0")/.."
python3 -m http.server 8765 --bind 127.0.0.1 --directory stubs/assets >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
mvn -B -q compile exec:java -Dastrion.assetsBase=http://127.0.0.1:8765/ "$@"
