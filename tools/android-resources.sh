#!/usr/bin/env bash
# The Android part of the build that Maven has no plugin for: puts the classes of each unpacked
# AAR (target/aar/*.aar) on the class path (target/classes), and has Debian's aapt make R.java from
# src/main/res and the AARs' res (not the old support library's, whose classes alone are needed),
# and pack the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
framework=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

res_args=() packages=()
for file in "$out"/aar/*.aar; do
    aar=${file%.aar}
    if [ ! -d "$aar" ] || [ "$file" -nt "$aar" ]; then
        rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && jar xf "$OLDPWD/$file")
        [ -f "$aar/classes.jar" ] && (cd "$out/classes" && jar xf "$OLDPWD/$aar/classes.jar")
    fi
    case $(basename "$aar") in com.android.support.*|android.arch.*) continue ;; esac # classes only
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
done
rm -rf "$out/classes/META-INF"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    ${extra:+--extra-packages "$extra"}

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=hotels.car.rentals.flights.ukasoft
PROPS
