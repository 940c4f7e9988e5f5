#!/bin/bash
# Starts the app on a Robolectric phone, with the broker and the server and drivers' stand-ins
# (README). Extra arguments are JVM options, e.g. -Dphone.noPlayServices=true or
# -Dphone.broker=tcp://127.0.0.1:1886 (the broker, started here when it isn't running).
set -e
cd "$(dirname "$0")"
broker=tcp://127.0.0.1:1883
for arg in "$@"; do case "$arg" in -Dphone.broker=*) broker=${arg#-Dphone.broker=} ;; esac; done
host=${broker#*://}; port=${host##*:}; host=${host%:*}
(echo > "/dev/tcp/$host/$port") 2>/dev/null || mosquitto -d -p "$port"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=9 \
    -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=9 "$@" \
    -cp target/test-classes:target/classes:"$(cat target/test-classpath.txt)" ir.veldelor.passenger.phone.PhoneSession
