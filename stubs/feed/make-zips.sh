#!/bin/bash
# Rebuilds samplequest/addons/*.zip from samplequest/addons-src/.
set -e
cd "$(dirname "$0")/samplequest/addons-src"
mk() { local z="../addons/$1.zip"; shift; rm -f "$z"; zip -q -r -X "$z" "$@"; }
mk questhelper QuestHelper
mk bagsorter BagSorter LibCommon
mk libcommon LibCommon
