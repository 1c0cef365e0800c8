#!/usr/bin/env bash
# Run by exec-maven-plugin (generate-sources). Usage: android-res.sh BASEDIR BUILD_DIR [EXTRA_PKGS a:b:c]
# 1) AARs copied to target/aar/{main,test}: classes.jar + libs/*.jar unzipped into target/classes or
#    target/test-classes (javac + surefire see them); 2) aapt over src/main/res + each AAR's res/:
#    R.java for app, extra and AAR packages (AARs ship no R.class) + target/resources.ap_;
# 3) target/test-classes/com/android/tools/test_config.properties pointing Robolectric at the apk;
# 4) program 2's resource apk, linked from the same res with src/main/appcenter/AndroidManifest.xml (so every
#    id agrees), and its own config in target/test-classes/appcenter/test_config.properties (AppCenterTestRunner).
set -euo pipefail
base=${1:?basedir}; out=${2:?build dir}; pkgs=${3:-}
fw=/usr/share/android-framework-res/framework-res.apk; manifest="$base/src/main/AndroidManifest.xml"
command -v aapt >/dev/null && [ -f "$fw" ] || { echo "apt-get install aapt android-framework-res" >&2; exit 1; }
pkg_of() { grep -o 'package="[^"]*"' "$1" | head -1 | cut -d'"' -f2; }
rm -rf "$out/aar-unpacked"; res=(-S "$base/src/main/res")
for scope in main test; do
  dest="$out/classes"; [ "$scope" = test ] && dest="$out/test-classes"; mkdir -p "$dest"
  for aar in "$out/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d="$out/aar-unpacked/$scope/$(basename "$aar" .aar)"; mkdir -p "$d/jar"; unzip -qo "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$d/jar"; done
    rm -rf "$d/jar/META-INF"; cp -R "$d/jar/." "$dest/"
    if [ "$scope" = main ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
      res+=(-S "$d/res"); pkgs="$pkgs${pkgs:+:}$(pkg_of "$d/AndroidManifest.xml")"
    fi
  done
done
gen="$out/generated-sources/r"; rm -rf "$gen"; mkdir -p "$gen"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$manifest" "${res[@]}" "${assets[@]}" -I "$fw" -J "$gen" \
  ${pkgs:+--extra-packages "$pkgs"} -F "$out/resources.ap_"
mkdir -p "$out/test-classes/com/android/tools"
config() { printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' "$1" "$2" "$(pkg_of "$2")"; }
config "$out/resources.ap_" "$manifest" > "$out/test-classes/com/android/tools/test_config.properties"
manifest2="$base/src/main/appcenter/AndroidManifest.xml"
aapt package -f --auto-add-overlay -M "$manifest2" "${res[@]}" "${assets[@]}" -I "$fw" -F "$out/resources-appcenter.ap_"
mkdir -p "$out/test-classes/appcenter"
config "$out/resources-appcenter.ap_" "$manifest2" > "$out/test-classes/appcenter/test_config.properties"
