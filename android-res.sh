#!/bin/sh
# Run by exec-maven-plugin in generate-sources. $1 = manifest-merger classpath;
# target/aars.txt = the AAR files of the project (maven-dependency-plugin build-classpath).
set -e
T=target A=target/aars
rm -rf $A
for f in $(tr : ' ' < $T/aars.txt); do mkdir -p $A/${f##*/} && unzip -qo $f -d $A/${f##*/}; done
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)

# 1. aapt1 (Android 10, API 29 framework) cannot read some newer AAR resources: rewrite them.
find $A -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +

# 2. AAR classes go to target/classes (on the compile and the test classpath).
for j in $A/*/classes.jar $A/*/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi; done

# 3. Merge the AAR manifests into the app manifest (Firebase components, providers, ...).
java -cp "$1" com.android.manifmerger.Merger --main src/main/AndroidManifest.xml \
  --libs "$(ls $A/*/AndroidManifest.xml | paste -sd: -)" --placeholder applicationId=$PKG \
  --remove-tools-declarations --out $T/AndroidManifest.xml

# 4. Compile resources into an apk and generate R for the app and every library that has an R.txt.
RES=$(for d in $A/*/res; do [ -d "$d" ] && printf ' -S %s' "$d"; done)
LIBPKGS=$(for d in $A/*/; do [ -s $d/R.txt ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1; done | paste -sd: -)
ASSETS=""; if [ -d src/main/assets ]; then ASSETS="-A src/main/assets"; fi
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M $T/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $RES $ASSETS \
  --extra-packages "$LIBPKGS" -J $T/generated-sources/r -F $T/resources.ap_
javac -nowarn -d $T/classes $(find $T/generated-sources/r -name R.java)

# 5. Tell Robolectric (binary resources mode) where the apk and manifest are.
mkdir -p $T/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/$T/AndroidManifest.xml" "$PWD/$T/resources.ap_" "$PKG" \
  > $T/test-classes/com/android/tools/test_config.properties
