#!/bin/sh
# Writes a <mapping class> line per @Entity class of src/main/java (pieces X.N.java left out) between
# the BEGIN/END mappings markers of app/conf/hibernate.cfg.xml and of the upgrade tool's copy.
# Run again whenever beans are added: ./app-mappings.sh
cd "$(dirname "$0")" || exit 1
list=$(grep -rl --include='*.java' -E '^[[:space:]]*@(javax\.persistence\.)?Entity\b' src/main/java | grep -vE '\.[0-9]+\.java$' \
    | sed -e 's|^src/main/java/||' -e 's|\.java$||' -e 's|/|.|g' | LC_ALL=C sort \
    | sed 's|.*|        <mapping class="&"/>|')
for f in app/conf/hibernate.cfg.xml app/com.bralarel.upgradeTool/conf/hibernate.cfg.xml; do
    printf '%s\n' "$list" | awk -v f="$f" '
        FNR == NR { m = m $0 "\n"; next }
        /<!-- BEGIN mappings/ { print; printf "%s", m; skip = 1; next }
        /<!-- END mappings/ { skip = 0 }
        !skip { print }' - "$f" > "$f.tmp" && mv "$f.tmp" "$f"
done
echo "$(printf '%s\n' "$list" | grep -c mapping) entity classes mapped"
