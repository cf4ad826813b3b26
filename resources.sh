#!/usr/bin/env bash
# Run by Maven (generate-sources) in target/aars, where the AAR dependencies were copied: unzips
# each AAR, puts its classes into target/classes and makes R (app package, the AARs that carry
# resources, and com.facebook.ads) plus target/app.apk for Robolectric with Debian's aapt.
set -e
base=$1
mkdir -p ../classes ../generated-sources/r
res=''; pkgs=''
for a in *.aar; do
    d=${a%.aar}
    rm -rf "$d"; mkdir "$d"; (cd "$d" && unzip -qo "../$a")
    if [ -f "$d/classes.jar" ]; then (cd ../classes && unzip -qo "../aars/$d/classes.jar" -x 'META-INF/*'); fi
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        res="$res -S $d/res"
        pkgs="$pkgs$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1):"
    fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" $res -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${pkgs}com.facebook.ads" -J ../generated-sources/r -F ../app.apk
