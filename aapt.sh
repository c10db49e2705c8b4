#!/bin/bash
# Run by Maven (generate-sources) in the project dir; copy-dependencies has put the AARs in target/aars/{compile,test}/.
set -euo pipefail
T=target; RES=(-S src/main/res); PKGS=()
for a in $T/aars/compile/*.aar $T/aars/test/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  case $a in */test/*) out=$T/test-classes;; *) out=$T/classes;; esac
  unzip -qo "$d/classes.jar" -d $out                      # AAR classes -> class path
  [[ $a == */test/* ]] && continue
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && RES+=(-S "$d/res")
  PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${RES[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)" \
  -J $T/generated-sources/r -F $T/app.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.Solraro.Bird.Eagles.bigbosstudio\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/app.ap_" > $T/test-classes/com/android/tools/test_config.properties
