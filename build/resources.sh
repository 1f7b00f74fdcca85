#!/usr/bin/env bash
# Unpacks the AAR dependencies (their classes into the classes folder, their res/ for aapt) and has
# Debian's aapt make R and the resource package that Robolectric loads.
# Usage: resources.sh <aars folder> <classes folder> <R source folder> <.ap_ file> <framework-res.apk>
set -euo pipefail
aars=$1 classes=$2 gen=$3 apk=$4 framework=$5
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$classes" "$gen"
res_args=() packages=(ehi.ehiapp_library)
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    if [ -d "$dir/res" ] || [ -f "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages+=("$pkg")
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    fi
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" -I "$framework" \
    -J "$gen" -F "$apk" --extra-packages "$extra"
config=$(dirname "$apk")/test-config/com/android/tools
mkdir -p "$config"
printf 'android_resource_apk=%s\nandroid_custom_package=com.zallavio\n' "$apk" > "$config/test_config.properties"
