#!/bin/sh
# Starts the data upgrade tool (com.bralarel.upgradeTool.Main) from this folder: it builds or updates the
# schema from this folder's conf/hibernate.cfg.xml (hbm2ddl.auto=update), runs the fix-ups that the
# markers conf/upgStBill and conf/upgStBillEx ask for, and shows "升级成功".
# Uses the built classes (target/classes) and the Maven classpath; the database stand-in must be running
# (stubs/sqlserver-standin.sh start).
cd "$(dirname "$0")" || exit 1
root=../..
[ -f "$root/target/classpath.txt" ] ||
    (cd "$root" && mvn -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt) || exit 1
exec java \
    --add-opens java.base/java.lang=ALL-UNNAMED \
    --add-opens java.base/java.lang.reflect=ALL-UNNAMED \
    --add-opens java.base/java.util=ALL-UNNAMED \
    --add-exports java.desktop/sun.swing.plaf.synth=ALL-UNNAMED \
    -cp "$root/target/classes:$(cat "$root/target/classpath.txt")" \
    com.bralarel.upgradeTool.Main "$@"
