#!/usr/bin/env bash
# Unpacks the support library AARs: their classes go to target/classes, their res is linked
# with the app's by aapt, which writes R for the app and each library and the resource package
# that Robolectric reads (named in com/android/tools/test_config.properties).
set -euo pipefail
target=$1; base=$(dirname "$target")
rm -rf "$target/aar" "$target/generated-sources/r"; mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=(); pkgs=()
for a in "$target"/aars/*.aar; do
  d="$target/aar/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$target/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
manifest="$base/src/main/AndroidManifest.xml"
apk="$target/resources.ap_"
aapt package -f -m --auto-add-overlay -M "$manifest" -S "$base/src/main/res" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$apk"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=com.bluemoon.fandomMainLibrary
P
