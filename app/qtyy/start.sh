#!/bin/sh
# Starts the front-of-house POS (com.bralarel.qtyy.main.Main) from this folder, which it reads its
# files relative to (conf/, ../resources, ../globalPara.ini, ../verInfo.ini). Uses the built classes
# (target/classes) and the Maven classpath; the database stand-in must be running
# (stubs/sqlserver-standin.sh start) and hold the seed. The POS finds its workstation by
# %COMPUTERNAME% = Prn_WorkStation.MAC: COMPUTERNAME is a setting (default BRALAREL-POS, the seeded one).
# Extra arguments are passed on (e.g. EnVer).
cd "$(dirname "$0")" || exit 1
root=../..
[ -f "$root/target/classpath.txt" ] ||
    (cd "$root" && mvn -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt) || exit 1
COMPUTERNAME=${COMPUTERNAME:-BRALAREL-POS}
export COMPUTERNAME
[ -d "$root/target/native" ] || "$root/stubs/native/build.sh" || echo "native device stand-ins not built" >&2
exec java \
    -Djna.library.path="$root/target/native" -Djava.library.path="$root/target/native" \
    --add-opens java.base/java.lang=ALL-UNNAMED \
    --add-opens java.base/java.lang.reflect=ALL-UNNAMED \
    --add-opens java.base/java.util=ALL-UNNAMED \
    --add-exports java.desktop/sun.swing.plaf.synth=ALL-UNNAMED \
    -cp "$root/target/classes:$(cat "$root/target/classpath.txt")" \
    com.bralarel.qtyy.main.Main "$@"
