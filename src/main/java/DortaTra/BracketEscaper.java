package DortaTra;

class BracketEscaper {
	// Escapes single brackets with a backslash.
	// Doubled brackets "[[" and "]]" are collapsed to single ones at the
	// outermost nesting level and kept doubled when nested.

	static String escapeBrackets( String data ){
		int i;
		int nCloseBracket=0;
		int nOpenBracket=0;
		String finalInput="";
		// Each pass emits the previous character, so the last one is handled after the loop; a
		// doubled pair skips its second character with i++.
		for(i=1;i<data.length();i++){
			char prevChar= data.charAt(i-1);
			char currentChar = data.charAt(i);
			if(prevChar=='['){
				if(currentChar=='['){
					finalInput+='[';
					i++;
					if(nOpenBracket++!=0)
						finalInput+='[';
				}else{
					finalInput+=('\\');
					finalInput+=('[');
				}
			}else if(prevChar==']'){
				if(currentChar==']'){
					finalInput+=(']');
					i++;
					if(nOpenBracket--!=1)
						finalInput+=(']');
				}else{
					finalInput+=('\\');
					finalInput+=(']');
				}

			}else{
				finalInput+=prevChar;
			}
		}
		// i equals the length only when a pair did not consume the last character. For example
		// "a[b" gives a\[b, "[[x]]" gives [x], and "" gives "".
		if( i==data.length() && (data.charAt(i-1)=='[' || data.charAt(i-1)==']') )
			finalInput+='\\';
		if( i==data.length() )
			finalInput+=data.charAt(i-1);
		return finalInput;
	}
}
