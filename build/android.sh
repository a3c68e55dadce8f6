#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the unpacked AARs' classes on the class path,
# makes R and resources.ap_ with aapt, writes Robolectric's test_config.properties and builds the
# native stand-ins in stubs/native.
set -euo pipefail
base=$1 target=$2
framework=/usr/share/android-framework-res/framework-res.apk

# AARs (copied by Maven in the repository's layout, so group ids stay apart): unpack each beside
# itself; main classes into target/classes, test ones (androidx.test) into their own folder
mkdir -p "$target/classes" "$target/test-aar-classes"
for dir in aars:classes test-aars:test-aar-classes; do
  [ -d "$target/${dir%%:*}" ] || continue
  find "$target/${dir%%:*}" -name '*.aar' | sort | while read -r aar; do
    out=${aar%.aar}
    if [ ! -d "$out" ] || [ "$aar" -nt "$out" ]; then
      rm -rf "$out" && mkdir -p "$out" && unzip -qo "$aar" -d "$out"
    fi
    [ -f "$out/classes.jar" ] && (cd "$target/${dir#*:}" && unzip -qo "$out/classes.jar")
  done
done

# R and resources.ap_: the app's res/ with each AAR's res/, one R per package
res_args=() packages=co.tordator.lib
while read -r manifest; do
  aar=$(dirname "$manifest")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
  [ -d "$aar/res" ] && res_args+=(-S "$aar/res")
done < <(find "$target/aars" -name AndroidManifest.xml | sort)
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" --extra-packages "$packages" \
  -I "$framework" -F "$target/resources.ap_"

# Robolectric reads the manifest and resources from here
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=co.tordator.tvcandroid
PROPS

# native stand-ins (stubs/native/*.c), one shared library each, for this machine
mkdir -p "$target/native"
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for c in "$base"/stubs/native/*.c; do
  [ -f "$c" ] || continue
  name=$(basename "$c" .c)
  gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$target/native/lib$name.so" "$c"
done
