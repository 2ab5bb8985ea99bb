#!/bin/sh
set -e
npm ci
mvn -q dependency:copy-dependencies
C=node_modules/@capacitor/android/capacitor/src/main
D=target/dependency
for a in $D/*.aar; do
  unzip -qo $a -d $a.d
  unzip -qo $a.d/classes.jar -d target/classes
  if [ -d $a.d/res ]; then
    aapt2 compile --dir $a.d/res -o $a.zip
    p=$p:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $a.d/AndroidManifest.xml)
  fi
done
aapt2 compile --dir $C/res -o $D/capacitor.zip
aapt2 compile --dir src/main/res -o $D/app.zip
aapt2 link -o target/res.apk -I $D/android-all-*.jar --manifest src/main/AndroidManifest.xml -A src/main/assets -A $C/assets \
  $D/*.zip --java target/gen --extra-packages ${p#:} --custom-package com.getcapacitor.android
javac -d target/classes -cp "target/classes:$D/*" $(find $C/java target/gen -name '*.java')
mvn -q test
