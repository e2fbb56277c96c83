#!/bin/sh
# Starts the bill uploader (com.bralarel.billUploader.Main) from this folder, which it reads its
# files relative to (conf/, ../resources). Uses the built classes (target/classes) and the Maven
# classpath; the database stand-in must be running (stubs/sqlserver-standin.sh start). The remote
# database is set in the uploader's window (QuanJuCanShu remoteServerIP/Port/DB/User/PWD), e.g.
# localhost, 1433, a second database such as bralarel_remote on the same stand-in.
cd "$(dirname "$0")" || exit 1
root=../..
[ -f "$root/target/classpath.txt" ] ||
    (cd "$root" && mvn -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt) || exit 1
[ -d "$root/target/native" ] || "$root/stubs/native/build.sh" || echo "native device stand-ins not built" >&2
exec java \
    -Djna.library.path="$root/target/native" -Djava.library.path="$root/target/native" \
    --add-opens java.base/java.lang=ALL-UNNAMED \
    --add-opens java.base/java.lang.reflect=ALL-UNNAMED \
    --add-opens java.base/java.util=ALL-UNNAMED \
    --add-exports java.desktop/sun.swing.plaf.synth=ALL-UNNAMED \
    -cp "$root/target/classes:$(cat "$root/target/classpath.txt")" \
    com.bralarel.billUploader.Main "$@"
