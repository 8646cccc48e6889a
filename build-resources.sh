#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that it copied (their classes into the class
# output folders), links their resources with the app's through Debian's aapt2, generates R for the
# app and each library package, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aars $T/res-build $T/generated-sources/r
mkdir -p $T/aars $T/res-build/flat $T/generated-sources/r $T/classes $T/test-classes

unpack() { # AAR folder, classes folder
  for aar in "$1"/*.aar; do
    name=$(basename "$aar" .aar)
    [ -d "$T/aars/$name" ] && continue # a test-scope copy of a compile AAR
    unzip -qo "$aar" -d "$T/aars/$name"
    for jar in "$T/aars/$name"/classes.jar "$T/aars/$name"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    rm -f "$2/META-INF/MANIFEST.MF"
  done
}
unpack $T/aar-files $T/classes
unpack $T/test-aar-files $T/test-classes

libraries=()
extra=app.garvelor.statelayout
for dir in $T/aars/*; do
  name=$(basename "$dir")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$T/res-build/flat/$name.zip"
    libraries+=(-R "$T/res-build/flat/$name.zip")
  fi
  if [ -s "$dir/R.txt" ]; then
    extra="$extra:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  fi
done
aapt2 compile --dir src/main/res -o $T/res-build/flat/app.zip
aapt2 link -I $FRAMEWORK --manifest src/main/AndroidManifest.xml --min-sdk-version 21 \
  --version-code 1 --version-name 1.0 --auto-add-overlay "${libraries[@]}" -R $T/res-build/flat/app.zip \
  -A src/main/assets --java $T/generated-sources/r --extra-packages "$extra" -o $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zalteria.app.metatagtools
EOF
