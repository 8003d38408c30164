#!/bin/bash
# Starts the stand-ins the app talks to: the MQTT broker (Debian's mosquitto) on 127.0.0.1:1883 and the
# replacement backend (stubs/server/PassengerServer.java) on 127.0.0.1:443, and writes what the app's JVM
# needs into target/run/: hosts (for -Djdk.net.hosts.file) and truststore.jks (password changeit).
# Usage: stubs/start.sh [stop]     Server log (SMS codes, pushes): target/run/server.log
set -e
cd "$(dirname "$0")/.."
RUN=${RUN_DIR:-target/run}
PASS=changeit
HOSTS="api.example passenger-api.example api.passenger-service.example web-s1.passenger-api.example
 web-s1.passenger-service.example api.taxi.example maps-proxy.example gmapapis.map-proxy.example
 mqtt.passenger-service.example"
mkdir -p "$RUN"
RUN=$(cd "$RUN" && pwd)

if [ "$1" = stop ]; then
    for f in "$RUN/server.pid" "$RUN/mosquitto.pid"; do
        [ -f "$f" ] || continue
        pid=$(cat "$f")
        kill "$pid" 2>/dev/null || true
        while kill -0 "$pid" 2>/dev/null; do sleep 0.1; done
        rm -f "$f"
    done
    exit 0
fi

listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

echo "127.0.0.1 localhost" $HOSTS > "$RUN/hosts"
if [ ! -f "$RUN/server.p12" ]; then
    san=$(for h in $HOSTS localhost; do printf 'dns:%s,' "$h"; done)
    keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.example" \
        -ext "SAN=${san%,}" -keystore "$RUN/server.p12" -storetype PKCS12 -storepass $PASS -keypass $PASS >/dev/null 2>&1
    rm -f "$RUN/truststore.jks"
fi
if [ ! -f "$RUN/truststore.jks" ]; then
    keytool -exportcert -rfc -alias server -keystore "$RUN/server.p12" -storepass $PASS -file "$RUN/server.crt" >/dev/null 2>&1
    keytool -importcert -noprompt -alias server -file "$RUN/server.crt" -keystore "$RUN/truststore.jks" \
        -storetype JKS -storepass $PASS >/dev/null 2>&1
fi

if ! listening 1883; then
    printf 'listener 1883 127.0.0.1\nallow_anonymous true\nuser root\npid_file %s\nlog_dest file %s\n' \
        "$RUN/mosquitto.pid" "$RUN/mosquitto.log" > "$RUN/mosquitto.conf"
    mosquitto -c "$RUN/mosquitto.conf" -d
fi
for i in $(seq 50); do listening 1883 && break; sleep 0.2; done
listening 1883 || { echo "mosquitto did not start" >&2; exit 1; }

if [ -f "$RUN/server.pid" ] && kill -0 "$(cat "$RUN/server.pid")" 2>/dev/null; then
    :   # already running with this run dir's certificate
elif listening 443; then
    echo "port 443 is taken by another program (a server from another run dir?); stop it first" >&2; exit 1
else
    # Gson and Paho from the project's own dependencies (or SERVER_CP if given)
    CP=${SERVER_CP:-$(cat "$RUN/cp.txt" 2>/dev/null || true)}
    if [ -z "$CP" ]; then
        mvn -q -B dependency:build-classpath -DincludeArtifactIds=gson,org.eclipse.paho.client.mqttv3 \
            -Dmdep.outputFile="$RUN/cp.txt" >&2
        CP=$(cat "$RUN/cp.txt")
    fi
    nohup java -cp "$CP" -Dserver.keystore="$RUN/server.p12" -Dserver.storepass=$PASS \
        ${APK_VERSION:+-Dpassenger.apk.version=$APK_VERSION} \
        stubs/server/PassengerServer.java > "$RUN/server.log" 2>&1 &
    echo $! > "$RUN/server.pid"
fi
for i in $(seq 150); do listening 443 && break; sleep 0.2; done
listening 443 || { cat "$RUN/server.log" >&2; echo "server did not start" >&2; exit 1; }
echo "broker 127.0.0.1:1883 and server 127.0.0.1:443 are up; hosts file $RUN/hosts, trust store $RUN/truststore.jks"
