#!/usr/bin/env bash
# Starts the stand-ins and the app on Robolectric: the chat server (prosody), then the launcher,
# which starts the REST stand-in in-process, opens the app from its launcher activity, prints the
# first screen's texts and saves target/first-screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
tools/xmpp.sh start
trap 'tools/xmpp.sh stop' EXIT
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false
