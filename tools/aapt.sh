#!/bin/bash
# Android build step for Maven: aapt compiles the app's and the AARs' resources into R classes and a
# resources apk, the AARs' classes go onto the class path, and Robolectric is told where the app is.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
# Maven copies the AAR files into aar/ and aar-test/; each is unpacked into a folder of its own.
for f in $T/aar/*.aar $T/aar-test/*.aar; do
  d="${f%.aar}"; [ -d "$d" ] || { mkdir -p "$d" && (cd "$d" && jar xf "$PWD/../$(basename "$f")"); }
done
args=() pkgs=()
for d in $T/aar/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  (cd $T/classes && jar xf "../../$d/classes.jar")
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd $T/classes && jar xf "../../$j"); done
done
for d in $T/aar-test/*/; do (cd $T/test-classes && jar xf "../../$d/classes.jar"); done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.solvinia.PSNLYYAZ
PROPS
