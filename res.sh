#!/bin/bash
# Run by the pom: AAR classes onto the class paths, resources linked by aapt, Robolectric config.
set -e
cd target
for d in aar/*/; do (cd "$d" && unzip -qo ./*.aar && unzip -qo classes.jar -d ../../classes); done
for d in test-aar/*/; do (cd "$d" && unzip -qo ./*.aar && unzip -qo classes.jar -d ../../test-classes); done
sed -i -E 's/<id( |>)/<item type="id"\1/g; s#</id>#</item>#g' aar/*/res/values*/*.xml
pkgs=$(for r in aar/*/R.txt; do [ -s "$r" ] && sed -nE 's/.*package="([^"]+)".*/\1/p' "${r%R.txt}AndroidManifest.xml"; done | paste -sd:)
mkdir -p r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res $(printf -- '-S %s ' aar/*/res) -A ../src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F app.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.zennodex.stickermaker\n' \
  "$PWD/../src/main/AndroidManifest.xml" "$PWD/app.ap_" > test-classes/com/android/tools/test_config.properties
