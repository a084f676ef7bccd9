#!/usr/bin/env bash
# Run by Maven at generate-sources, from the project's root, after the .aar files are copied to
# target/aars. Unpacks each .aar's classes into target/classes, makes the resource apk that
# Robolectric reads and the R classes of the library packages (their ids match that apk), and writes
# Robolectric's test_config.properties. The committed R classes are kept: aapt's copies of them are
# dropped, and res/values/public.xml gives their ids the committed values.
set -euo pipefail
T="$PWD/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/assets" "$T/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
    d="$T/aar-x/$(basename "$aar" .aar)"
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
    done
    if [ -d "$d/res" ]; then
        # aapt 1 knows neither the <id name="x"/> shorthand nor API 31's android:lStar.
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i \
            -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
            -e '/<attr name="android:lStar"/d' {} +
        res_args+=(-S "$d/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$T/resources.ap_"
rm -f "$T/generated-sources/r/kz/dorratia/driver/R.java" \
    "$T/generated-sources/r/androidx/lifecycle/runtime/R.java" \
    "$T/generated-sources/r/coil/base/R.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_resource_apk=$T/resources.ap_
android_custom_package=kz.dorratia.driver
PROPS
