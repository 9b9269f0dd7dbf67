#!/bin/sh
# Run by Maven (exec-maven-plugin, phase generate-sources) in the project directory, after
# maven-dependency-plugin copied the AARs to target/aar/*.aar (main) and target/test-aar/*.aar (test).
#  1. unzips each AAR and puts its classes on the class paths (target/classes or target/test-classes);
#  2. runs Debian's aapt over src/main/res and every AAR's res/: R.java for the app and each library
#     package -> target/generated-sources/r, and the resource package target/resources.ap_;
#  3. writes com/android/tools/test_config.properties, which Robolectric reads from the class path.
set -eu
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PACKAGE=com.valronor.gmr.jat.jacs
T=target

mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

res_dirs=""
packages=""
for aar in $T/aar/*.aar $T/test-aar/*.aar; do
  [ -f "$aar" ] || continue
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  case $aar in $T/aar/*) classes=$T/classes ;; *) classes=$T/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  [ "$classes" = $T/classes ] || continue
  [ -d "$dir/res" ] && res_dirs="$res_dirs -S $dir/res"
  # like the Android Gradle plugin: an R class for every library whose R.txt is not empty
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages${packages:+:}$pkg"
  fi
done

# -m: one R.java per package; the app's res/ goes first, the AARs' res/ come in as overlays.
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK_RES" \
  -S src/main/res $res_dirs $assets \
  --extra-packages "$packages" \
  -J $T/generated-sources/r \
  -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
