#!/bin/sh
# Stand-in for the outside servers (suite server / chain HQ 8888, key server 8889, WeChat Pay 8890,
# YiKaYi 8891, BST 8892, SMS gateway 8893), all on 127.0.0.1: stubs/standin/OutsideServers.java.
# Usage: stubs/outside-servers.sh start|stop [CLASSES_DIR] [name=port ...]
#        CLASSES_DIR holds the compiled stubs (default target/classes); needs org.json on the classpath.
cmd=$1
classes=${2:-target/classes}
[ $# -ge 2 ] && shift 2 || shift $#
json=${JSON_JAR:-$HOME/.m2/repository/org/json/json/20231013/json-20231013.jar}
dir=${STANDIN_DIR:-$HOME/.bralarel}
case "$cmd" in
start)
    mkdir -p "$dir" || exit 1
    nohup java -cp "$classes:$json" standin.OutsideServers "$@" >"$dir/outside-servers.log" 2>&1 &
    echo $! >"$dir/outside-servers.pid"
    sleep 1
    cat "$dir/outside-servers.log"
    kill -0 "$(cat "$dir/outside-servers.pid")" 2>/dev/null
    ;;
stop)
    pid=$(cat "$dir/outside-servers.pid" 2>/dev/null) && kill "$pid" && rm -f "$dir/outside-servers.pid"
    ;;
*)
    echo "usage: $0 start|stop [CLASSES_DIR] [name=port ...]" >&2
    exit 2
    ;;
esac
