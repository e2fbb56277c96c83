#!/bin/sh
# Starts the booking program (com.bralarel.book.BookMain) from this folder, which it reads its files
# relative to (conf/, ../resources, ../globalPara.ini, ../verInfo.ini).
# Uses the built classes (target/classes) and the Maven classpath; the database stand-in must be running
# (stubs/sqlserver-standin.sh start) and hold the seed.
# It finds its workstation by %COMPUTERNAME% = Prn_WorkStation.MAC: COMPUTERNAME is a setting
# (default BRALAREL-POS, the seeded one).
cd "$(dirname "$0")" || exit 1
root=../..
[ -f "$root/target/classpath.txt" ] ||
    (cd "$root" && mvn -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt) || exit 1
COMPUTERNAME=${COMPUTERNAME:-BRALAREL-POS}
export COMPUTERNAME
exec java \
    --add-opens java.base/java.lang=ALL-UNNAMED \
    --add-opens java.base/java.lang.reflect=ALL-UNNAMED \
    --add-opens java.base/java.util=ALL-UNNAMED \
    --add-exports java.desktop/sun.swing.plaf.synth=ALL-UNNAMED \
    -cp "$root/target/classes:$(cat "$root/target/classpath.txt")" \
    com.bralarel.book.BookMain "$@"
