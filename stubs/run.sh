#!/bin/sh
# Starts the replacement asset host (a plain static file server for stubs/assets) and the sign-in
# and profile stand-in, both on 127.0.0.1, then the game stand-in with the mod pointed at them;
# extra arguments go to Maven.
cd "$(dirname "$0")/.."
python3 -m http.server 8765 --bind 127.0.0.1 --directory stubs/assets >/dev/null 2>&1 &
assets=$!
java stubs/src/main/java/standin/auth/SignInStandIn.java 8766 >/dev/null 2>&1 &
signin=$!
trap 'kill $assets $signin' EXIT
auth=http://127.0.0.1:8766
mvn -B -q compile exec:java -Dastrion.assetsBase=http://127.0.0.1:8765/ \
    -Dastrion.msaClientId=local -Dastrion.msaLogin=$auth -Dastrion.xboxUserAuth=$auth \
    -Dastrion.xstsAuth=$auth -Dastrion.gameServices=$auth -Dastrion.profileApi=$auth \
    -Dastrion.sessionServer=$auth "$@"
