#!/usr/bin/env bash
# Unpacks the Android libraries (aar) that Maven copied to target/aars, runs Debian's aapt over the
# app's and the libraries' resources (R classes and the resource apk), and writes the
# test_config.properties through which Robolectric finds the manifest and the resources.
set -euo pipefail
T=target
rm -rf $T/aar $T/aar-jars $T/aar-classes $T/generated-sources/r
mkdir -p $T/aar $T/aar-jars $T/aar-classes $T/generated-sources/r $T/test-classes/com/android/tools
res=() pkgs=()
for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar)
  unzip -qo "$f" -d "$T/aar/$n"
  [ -f "$T/aar/$n/classes.jar" ] && cp "$T/aar/$n/classes.jar" "$T/aar-jars/$n.jar"
  for j in "$T/aar/$n"/libs/*.jar; do [ -f "$j" ] && cp "$j" "$T/aar-jars/$n-$(basename "$j")"; done
  [ -d "$T/aar/$n/res" ] && res+=(-S "$T/aar/$n/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/$n/AndroidManifest.xml" | head -1)")
done
for j in $T/aar-jars/*.jar; do unzip -qo "$j" -d $T/aar-classes -x 'META-INF/*'; done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.solbera.womantalk
android_merged_assets=$PWD/src/main/assets
PROPS
