#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, compiles the app's res with theirs through
# aapt, and compiles the R classes it makes into target/classes. Argument: framework-res.apk.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar $T/gen
mkdir -p $T/aar $T/gen $T/classes $T/test-classes
for a in $T/aars/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    # Robolectric's own AARs belong to the tests only.
    case "$d" in *monitor-*|*espresso-idling-resource-*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d $out 2>/dev/null || true
    done
done
# aapt v1 reads ids in values only as <item type="id">.
sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' $T/aar/*/res/values/values.xml 2>/dev/null || true
res=""
pkgs=""
for d in $(ls -d $T/aar/* | sort); do
    [ -d "$d/res" ] && res="$res -S $d/res"
    [ -f "$d/classes.jar" ] && pkgs="$pkgs $(unzip -p "$d/classes.jar" | grep -aoE '[a-z][A-Za-z0-9_]*(/[A-Za-z0-9_]+)*/R\$[a-z]+' | sed 's#/R\$.*##' | tr / . || true)"
done
pkgs=$(echo $pkgs | tr ' ' '\n' | grep -vx 'com.evvodor.dotgame_fa\|android' | sort -u | paste -sd: -)
aapt package -f -m -J $T/gen -M src/main/AndroidManifest.xml -S src/main/res $res --auto-add-overlay \
    --extra-packages "$pkgs" -A src/main/assets -I "$1" -F $T/app.ap_
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
