#!/bin/bash
# Starts the app on a Robolectric phone, with the broker and the server and drivers' stand-ins
# (README). Extra arguments are JVM options, e.g. -Dphone.noPlayServices=true.
set -e
cd "$(dirname "$0")"
(echo > /dev/tcp/127.0.0.1/1883) 2>/dev/null || mosquitto -d -p 1883
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=9 \
    -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=9 "$@" \
    -cp target/test-classes:target/classes:"$(cat target/test-classpath.txt)" ir.veldelor.passenger.phone.PhoneSession
