#!/usr/bin/env bash
# Has Debian's aapt make the R classes of every package the code reads R from, and the resource
# package that Robolectric loads, from src/main/res and the resources of the AARs that
# tools/aars copied. Also unpacks the test-only AAR's classes for surefire.
# Usage: aapt.sh <app target dir> <tools/aars target dir> <src dir>
set -euo pipefail
target=$1 aars=$2 src=$3
modules=com.telvono.and.baselib:com.telvono.and.baseres:com.syvovo.and.common.lib:com.syvovo.and.rcm.common
modules+=:com.syvovo.and.rcm.robot.manager:com.syvovo.and.rcm.mine.center:com.syvovo.and.rcm.web
modules+=:com.syvovo.and.rcm.product.center:com.syvovo.and.rcm.serve.center:com.syvovo.and.video.player

mkdir -p "$target/aars"
res=() packages=$modules
for aar in "$aars"/aar/*.aar; do
    d=$target/aars/$(basename "$aar" .aar)
    [ -d "$d" ] || unzip -q "$aar" 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
    if [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    fi
done
if [ ! -d "$target/test-aar-classes" ]; then
    for aar in "$aars"/aar-test/*.aar; do
        mkdir -p "$target/x" && unzip -qo "$aar" classes.jar -d "$target/x" && unzip -qo "$target/x/classes.jar" -d "$target/test-aar-classes"
    done
    rm -rf "$target/x"
fi
assets=()
[ -d "$src/main/assets" ] && assets=(-A "$src/main/assets")
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -S "$src/main/res" "${res[@]}" "${assets[@]}" \
    --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"
