#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar/<scope>, puts their classes on the class path
# and, for the main scope, links the app's and the libraries' resources with aapt into R classes.
set -euo pipefail
scope=$1
top=$(pwd)
t=${2:-$top/target}
out=$t/aar/unpacked
classes=$t/classes; [ "$scope" = test ] && classes=$t/test-classes
mkdir -p "$out" "$classes"
for aar in "$t"/aar/"$scope"/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  d=$out/$name
  [ "$scope" = test ] && [ -e "$t/aar/main/$name.aar" ] && continue
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    # aapt v1 does not read three aapt2-era forms found in library res
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name=("[^"]*")[^>]*/>#<item type="id" name=\1/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#"@id/#"@+id/#g'
    fi
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -e "$j" ]; then unzip -qo "$j" -d "$classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
  done
done
if [ "$scope" = main ]; then
  args=(); pkgs=()
  for d in "$out"/*/; do
    [ -e "$t/aar/main/$(basename "$d").aar" ] || continue
    [ -d "$d/res" ] && args+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  done
  mkdir -p "$t/generated-sources/r"
  extra=$(IFS=:; echo "${pkgs[*]}")
  aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 29 \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${args[@]}" --extra-packages "$extra" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
else
  mkdir -p "$classes/com/android/tools"
  cat > "$classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=in.quavovel.zalbevex
P
fi
