#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go into target/classes (Maven puts no AAR
# on a class path). Then generates R classes and the compiled resources (resources.ap_) with Debian's aapt, from src/main/res and
# the res of the unpacked AARs, and the test_config.properties through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
out=${1:-target}
gen=$out/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$gen" && mkdir -p "$gen" "$out/classes/com/android/tools" "$out/assets"
for file in "$out"/aars/*.aar; do
  dir=${file%.aar}
  [ "$dir" -nt "$file" ] && continue
  rm -rf "$dir" && unzip -q -o "$file" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes"
  done
  # aapt 1 knows neither <id> tags, a format on a platform attribute, nor ids used before they are declared
  find "$dir" -path '*/res/layout*/*.xml' -exec sed -i 's/="@id\//="@+id\//g' {} +
  find "$dir" -path '*/res/values*/*.xml' -exec sed -i -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
done
res=(-S src/main/res)
packages=app.core:com.seldano.videocall
for aar in $AAR_RES; do
  dir=$out/aars/$aar
  [ -d "$dir/res" ] || continue
  res+=(-S "$dir/res")
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
done
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$packages" -I "$framework" -F "$out/resources.ap_"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$out/assets
android_custom_package=com.alan.esconsultation
PROPS
