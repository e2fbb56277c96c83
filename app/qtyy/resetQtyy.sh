#!/bin/sh
# Starts the POS restarter (com.bralarel.qtyy.main.ResetQtyy, resetQtyy.exe, which the POS runs after
# switching its language) from the POS folder: it stops qtyy.exe (lmld.exe with conf/JLLD) with
# taskkill and starts it again, checking with tasklist, and exits once it runs. Windows only: here
# neither command exists, so it keeps trying behind its splash until closed.
# Uses the built classes (target/classes) and the Maven classpath; needs no database.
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
    com.bralarel.qtyy.main.ResetQtyy "$@"
