#!/bin/sh
# What the programs' start scripts share: run from a program folder (app/<program>), starts the main
# class named first, passing the other arguments on, with the built classes (target/classes), the
# Maven classpath and the device libraries' stand-ins (target/native), on JDK 17. Every program runs
# in the time zone that the POS sets for itself (GMT+8), a setting: BRALAREL_TIMEZONE, and in the
# Simplified Chinese locale (the JDK's own dialog buttons, the currency sign).
main=$1
shift
root=../..
[ "$root/target/classpath.txt" -nt "$root/pom.xml" ] ||
    (cd "$root" && mvn -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt) || exit 1
[ -d "$root/target/native" ] || "$root/stubs/native/build.sh" || echo "native device stand-ins not built" >&2
exec java -Duser.timezone="${BRALAREL_TIMEZONE:-GMT+8}" -Duser.language=zh -Duser.country=CN \
    -Djna.library.path="$root/target/native" -Djava.library.path="$root/target/native" \
    --add-opens java.base/java.lang=ALL-UNNAMED \
    --add-opens java.base/java.lang.reflect=ALL-UNNAMED \
    --add-opens java.base/java.util=ALL-UNNAMED \
    --add-exports java.desktop/sun.swing.plaf.synth=ALL-UNNAMED \
    -cp "$root/target/classes:$(cat "$root/target/classpath.txt")" \
    "$main" "$@"
