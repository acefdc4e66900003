#!/usr/bin/env bash
# Starts the app from its launcher under Robolectric (AppRunner) with the stand-ins set up: the
# sample feeds in stubs/feeds served on 127.0.0.1:8089, and a copy of the document folder
# stubs/firestore as the document store. What each screen shows is saved under target/screens.
set -euo pipefail
cd "$(dirname "$0")"
rm -rf target/run target/screens && mkdir -p target/run
cp -r stubs/firestore target/run/firestore
python3 -m http.server 8089 --bind 127.0.0.1 --directory stubs/feeds >target/run/feeds.log 2>&1 &
server=$!
trap 'kill $server' EXIT
mvn -B test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false \
  -Dfirestore.dir="$PWD/target/run/firestore"
ls target/screens
