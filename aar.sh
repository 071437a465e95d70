#!/bin/sh
# Makes the AARs that maven-dependency-plugin copied to target/aar usable by kotlinc/javac/Robolectric:
#  classes.jar (+ libs/*.jar) of every AAR -> unpacked into target/classes (so they are on every class path);
#  res/ of the app + all AARs -> one aapt run -> target/app.ap_ (binary resources) + the app's R.java;
#  every library package gets an R whose nested classes extend the app's (same ids, tiny sources);
#  target/test-classes/com/android/tools/test_config.properties tells Robolectric where the .ap_ is.
set -e
T=target R=$T/generated-sources/r S= P=
APP=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml)
for f in $T/aar/*.aar; do
  d=${f%.aar}; rm -rf $d; unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
  [ -d $d/res ] && S="$S -S $d/res"
  P="$P $(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
mkdir -p $R $T/test-classes/com/android/tools $T/aar/ids/values  # all ids of all R.txt, as a last overlay:
{ echo '<resources>'; cat $T/aar/*/R.txt | sed -n 's|^int id \([^ ]*\) .*|<item type="id" name="\1"/>|p' | sort -u; echo '</resources>'; } > $T/aar/ids/values/ids.xml
[ -d src/main/assets ] && S="$S -A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -S $T/aar/ids \
  -I /usr/share/android-framework-res/framework-res.apk -J $R -F $T/app.ap_
AR=$R/$(echo $APP | tr . /)/R.java
sed -i 's/public static final class/public static class/' $AR
for p in $(echo $P | tr ' ' '\n' | sort -u); do
  [ $p = $APP ] && continue; mkdir -p $R/$(echo $p | tr . /)
  { echo "package $p; public final class R {"
    sed -n "s/^    public static class \([a-z_]*\) {/public static final class \1 extends $APP.R.\1 {}/p" $AR; echo '}'; } > $R/$(echo $p | tr . /)/R.java
done
# Robolectric 4.18 reads package, components and meta-data from the manifest compiled into the .ap_
echo "android_resource_apk=$PWD/$T/app.ap_" > $T/test-classes/com/android/tools/test_config.properties
