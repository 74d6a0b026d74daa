#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files (Maven puts no AAR on a class path): their
# classes go to target/classes, which is on the compile and test class paths. Then makes R.java for
# the app and every library package, and the resource package Robolectric reads.
set -e
mkdir -p target/aar target/classes target/generated-sources/r
for f in target/aar-files/*.aar; do
    d=target/aar/$(basename "$f" .aar)
    [ -d "$d" ] && continue
    mkdir -p "$d" && (cd "$d" && jar xf "../../../$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd target/classes && jar xf "../../$j")
    done
done
rm -rf target/classes/META-INF
res=(); pkgs=()
for d in target/aar/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# The app's Manifest.java (the MAPS_RECEIVE permission) is committed; aapt's copy would clash.
rm -f target/generated-sources/r/id/drop/emma/dito/Manifest.java
