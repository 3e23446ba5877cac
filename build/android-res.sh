#!/usr/bin/env bash
# Unpacks the AAR dependencies, makes R with aapt, and puts the AARs' classes on the class path.
set -euo pipefail
t=target
rm -rf $t/aar-x && mkdir -p $t/aar-x $t/generated-sources/r $t/classes
pkgs=(); res=()
for a in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$a" .aar); mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes; done
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); pkgs+=("$p")
  if [ -d "$d/res" ]; then
    # aapt (v1) takes <item type="id"> where newer AARs write <id>
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
done
own=com.norvalia:com.nornenix:com.solritra.ksdmoneytransfer:com.solritra.nppmoneytransfer:com.solritra.pay2umoneytransfer
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r --extra-packages "$extra:$own" -F $t/resources.ap_
mkdir -p $t/classes/com/android/tools
cat > $t/classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.velratec
P
