#!/usr/bin/env bash
# Called by pom.xml (generate-sources). Unpacks the AARs that Maven copied to target/aar-files and
# target/test-aar-files, puts their classes into target/classes and target/test-classes, makes R
# for every package in $R_PACKAGES with Debian's aapt, and packs the resources APK for Robolectric.
set -euo pipefail
target=$1 base=$2 packages=$3 framework=$4
cd "$target"
for f in aar-files/*.aar test-aar-files/*.aar; do
  [ -f "$f" ] || continue
  kind=${f%%-files/*}
  d=${kind}s/$(basename "$f" .aar)
  [ -d "$d" ] && continue
  mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  # Debian's aapt reads no <id name=".."/> shorthand.
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's|<id name="([^"]*)"/>|<item type="id" name="\1"/>|' {} +
  fi
  out=classes; [ "$kind" = test-aar ] && out=test-classes
  mkdir -p "$out"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out"
  done
done
res_args=()
# support-compat is there for Fresco's code only; androidx.core holds its resources, and the two
# define the same attributes in incompatible formats.
for r in aars/*/res; do
  case $r in aars/support-compat-*) continue ;; esac
  [ -d "$r" ] && res_args+=(-S "$r")
done
mkdir -p generated-sources/r "$base/src/main/assets"
aapt package -f -m --non-constant-id -J generated-sources/r -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" --auto-add-overlay -I "$framework" \
  --extra-packages "$packages" -A "$base/src/main/assets" -F resources.ap_
mkdir -p test-classes/com/android/tools
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.ctrip.izuche.fuli
PROPS
