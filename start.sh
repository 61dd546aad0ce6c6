#!/usr/bin/env bash
# Starts the app: the stand-in server, then the app under Robolectric up to its login screen.
set -e
cd "$(dirname "$0")"
python3 stubs/server.py 8765 &
server=$!
trap 'kill $server' EXIT
mvn -q test-compile exec:java
