#!/usr/bin/env bash
# Build step (called by the pom): unpacks the AARs that Maven copied, puts their classes on the class path,
# links the app's and the AARs' resources with Debian's aapt into R.java and the resource package that
# Robolectric reads, and writes Robolectric's test_config.properties.
set -euo pipefail
root=$1
build=$2
out=$build/aar-unpacked
rm -rf "$out"
mkdir -p "$out" "$build/classes" "$build/generated-sources/r" "$build/test-classes/com/android/tools"
packages=()
res=()
for aar in "$build"/aars/*.aar; do
  d=$out/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then
    unzip -q -o "$d/classes.jar" -d "$build/classes" -x 'META-INF/*'
  fi
  if [ -d "$d/res" ]; then
    # aapt (v1) reads <item type="id" .../> where aapt2 wrote <id .../>
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
if [ -d "$root/src/main/res" ]; then
  res=(-S "$root/src/main/res" "${res[@]}")
fi
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$build/generated-sources/r" -F "$build/resources.ap_"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$build/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.talvemex.android.jeudetarot
PROPS
