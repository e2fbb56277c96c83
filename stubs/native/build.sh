#!/bin/sh
# Builds the native-library stand-ins (one C file here per vendor DLL that the device code loads
# through JNA or JNI; each file says what it stands in for) into target/native/lib<Name>.so.
# Run from anywhere; needs gcc, and a JDK (JAVA_HOME, or the one `javac` belongs to) for the JNI
# headers. The programs and tests find them through
#   -Djna.library.path=<root>/target/native -Djava.library.path=<root>/target/native
set -e
here=$(cd "$(dirname "$0")" && pwd)
root=$(cd "$here/../.." && pwd)
out="$root/target/native"
[ -n "$JAVA_HOME" ] || JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$out"
for src in "$here"/*.c; do
    name=$(basename "$src" .c)
    gcc -shared -fPIC -O2 -w -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
        -o "$out/lib$name.so" "$src"
done
echo "native stand-ins in $out: $(cd "$out" && ls | tr '\n' ' ')"
