#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources). Maven puts no AAR on a class path, so this
# unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes go into
# target/classes; their res/, fixed up for Debian's aapt 1, and the app's res/ are compiled by aapt
# into the R classes (the app's and each library's) and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
X=$T/aar-x
R=$T/generated-sources/r
rm -rf "$X" "$R"
mkdir -p "$X" "$R" "$T/classes/com/android/tools"
res=()
pkgs=()
for aar in "$T"/aar/*.aar; do
    d=$X/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
    done
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
    # aapt 1 fix-ups: no <id> tag, no format on android: attrs, no qualifiers above its API level
    rm -rf "$d"/res/*-v[3-9][0-9]*
    perl -pi -e 's/<id name=/<item type="id" name=/g; s#</id>#</item>#g;
        s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*" (name="android:)/<attr $1/g' \
        "$d"/res/values*/*.xml
    # ids that layouts reference before declaring them are declared up front
    ids=$(grep -rhoE '"@id/[A-Za-z0-9_]+"' "$d/res" --include='*.xml' | cut -d/ -f2 | tr -d '"' | sort -u \
        | grep -vxFf <(grep -rhoE 'type="id" name="[^"]*"' "$d"/res/values* | cut -d'"' -f4) || true)
    [ -z "$ids" ] || { echo '<resources>'; printf '<item type="id" name="%s"/>\n' $ids; echo '</resources>'; } \
        > "$d/res/values/aapt-ids.xml"
    res+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    # androidx.cardview.R is in the sources, with the ids that res/values/public.xml pins
    [ "$pkg" = androidx.cardview ] || pkgs+=("$pkg")
done

aapt package -f --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -m -J "$R" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -F "$T/resources.apk"

cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.ixreria.songofsongs
PROPS
