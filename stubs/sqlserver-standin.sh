#!/bin/sh
# Stand-in for the SQL Server service: serves H2 databases over TCP on this machine, for the
# SQLServerDriver stand-in (stubs/com/microsoft/sqlserver/jdbc), which turns the programs' T-SQL into
# H2 SQL. A database is created on first connect (file DIR/<databaseName>.mv.db). It runs in the
# programs' time zone (app/run.sh: BRALAREL_TIMEZONE, default GMT+8), as GETDATE() is its clock.
# Usage: stubs/sqlserver-standin.sh start|stop [port] [dir]     (defaults: 1433, ~/.bralarel/db)
#        stubs/sqlserver-standin.sh sql FILE [port] [database]  (runs a plain SQL file; database bralarel)
cmd=$1
[ "$cmd" = sql ] && { file=$2; shift; }
port=${2:-1433}
dir=${3:-$HOME/.bralarel/db}
h2=${H2_JAR:-$HOME/.m2/repository/com/h2database/h2/2.2.224/h2-2.2.224.jar}
case "$cmd" in
start)
    mkdir -p "$dir" || exit 1
    log="$dir/standin-$port.log"
    nohup java -Duser.timezone="${BRALAREL_TIMEZONE:-GMT+8}" -cp "$h2" org.h2.tools.Server -tcp -tcpPort "$port" -ifNotExists -baseDir "$dir" >"$log" 2>&1 &
    echo $! >"$dir/standin-$port.pid"
    for i in 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17 18 19 20; do
        grep -q "TCP server running" "$log" 2>/dev/null && { cat "$log"; exit 0; }
        kill -0 "$(cat "$dir/standin-$port.pid")" 2>/dev/null || break
        sleep 0.5
    done
    cat "$log"
    exit 1
    ;;
stop)
    # SIGTERM: H2 closes its databases in its shutdown hook
    pid=$(cat "$dir/standin-$port.pid" 2>/dev/null) && kill "$pid" && rm -f "$dir/standin-$port.pid"
    ;;
sql)
    # same H2 settings as SQLServerDriver.H2_SETTINGS
    java -cp "$h2" org.h2.tools.RunScript -user sa -password sa -script "$file" \
        -url "jdbc:h2:tcp://localhost:$port/${3:-bralarel};MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE;LOCK_TIMEOUT=600000"
    ;;
*)
    echo "usage: $0 start|stop [port] [dir]  |  $0 sql FILE [port] [database]" >&2
    exit 2
    ;;
esac
