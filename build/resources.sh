#!/usr/bin/env bash
# Links the Android resources with Debian's aapt1 and writes what compiling and Robolectric need.
# Run by Maven (generate-sources) as: bash build/resources.sh TARGET_DIR
#  1. unpacks the AARs that maven-dependency-plugin listed in TARGET/aar (classes into TARGET/classes,
#     res rewritten for aapt1), see build/AndroidBuild.java
#  2. aapt package: src/main/res first (it wins), then each library's res -> TARGET/resources.ap_,
#     final app R (com.norbelor.kohar.R) and TARGET/aar/R.txt
#  3. an R class per library package with the linked ids
#  4. com/android/tools/test_config.properties for Robolectric (a test resource dir)
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
PKG=com.norbelor.kohar
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r

command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || {
    echo "aapt and framework-res.apk are needed: apt-get install -y aapt android-framework-res" >&2; exit 1; }

java build/AndroidBuild.java unpack "$T"

args=(-S src/main/res)
while read -r d; do args+=(-S "$d"); done < "$T/aar/res-dirs.txt"
[ -d src/main/assets ] && args+=(-A src/main/assets)

rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${args[@]}" \
    --custom-package "$PKG" --output-text-symbols "$T/aar" -J "$GEN" -F "$T/resources.ap_"

java build/AndroidBuild.java genr "$T" "$GEN"

CONF=$T/generated-test-resources/robolectric/com/android/tools
mkdir -p "$CONF"
cat > "$CONF/test_config.properties" <<EOF
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
EOF
