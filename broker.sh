#!/usr/bin/env bash
# Starts or stops the OpenMQ broker that the routes use, unpacked and run under target/broker.
# Usage: ./broker.sh start|stop
set -e
cd "$(dirname "$0")"
dir=target/broker
pidfile=$dir/broker.pid
log=$dir/broker.log

running() {
    [ -f "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null
}

case "$1" in
start)
    if running; then
        echo "Broker already running (pid $(cat "$pidfile"))"
        exit 0
    fi
    if [ ! -d "$dir/mq" ]; then
        mvn -q -B org.apache.maven.plugins:maven-dependency-plugin:3.6.1:unpack \
            -Dartifact=org.glassfish.mq:mq-distribution:6.5.0:zip -DoutputDirectory="$dir"
    fi
    # In a process group of its own, so that stop ends the script and the broker's JVM together
    setsid sh "$dir/mq/bin/imqbrokerd" -tty -varhome "$PWD/$dir/var" > "$log" 2>&1 &
    echo $! > "$pidfile"
    for i in $(seq 60); do
        if grep -qF "\" ready." "$log"; then
            echo "Broker started (pid $(cat "$pidfile")), log in $log"
            exit 0
        fi
        running || break
        sleep 1
    done
    echo "Broker did not start, see $log" >&2
    exit 1
    ;;
stop)
    if running; then
        kill -- -"$(cat "$pidfile")"
        while kill -0 -- -"$(cat "$pidfile")" 2>/dev/null; do sleep 1; done
        echo "Broker stopped"
    fi
    rm -f "$pidfile"
    ;;
*)
    echo "Usage: $0 start|stop" >&2
    exit 1
    ;;
esac
