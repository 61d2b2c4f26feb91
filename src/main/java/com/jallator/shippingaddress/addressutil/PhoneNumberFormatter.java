/*
 * Formats and validates phone numbers against per-country mask patterns held in a table that the
 * constructor fills. format strips input down to phone-pad characters, then tries each mask in
 * order and returns the first result that consumes all of the input. checkLength and checkValid
 * test entered text against the masks, and maxLength and maxLengthDynamic give caps on input
 * length. Every method except format requires the id to be present in the table.
 */
package com.jallator.shippingaddress.addressutil;

import com.alnoro.wrenda.commonlibrary.data.Localize;

import java.util.HashMap;

public class PhoneNumberFormatter  {
  
  protected String[] usPhoneFormats = new String[] {"(###) ###-####"};
  protected String[] ukPhoneFormats = new String[] {"@"};
  protected String[] frPhoneFormats = new String[] {"## ## ## ## ##"};
  protected String[] luPhoneFormats = new String[] {"## ## ## ## ##"};
  protected String[] dePhoneFormats = new String[] {"##########"};
  protected String[] atPhoneFormats = new String[] {"&"};
  protected String[] itPhoneFormats = new String[] {"##########"};
  protected String[] esPhoneFormats = new String[] {"##########"};
  protected String[] nlPhoneFormats = new String[] {"#########", "0#########"};
  protected String[] bePhoneFormats = new String[] {"########", "#########", "##########"};
  protected String[] plPhoneFormats = new String[] {"## ### ## ##"};
  protected String[] sePhoneFormats = new String[] {"0#########"};
  protected String[] jpPhoneFormats = new String[] {"+81 ############", "001 $", "(0#) #######", "(0#) #### ####"};
  protected String[] ccFormatAM = new String[] {"#### ###### ######"};
  protected String[] ccFormatEU = new String[] {"#### #### #### #######"};
  /**
   * Maps a country id to its masks, tried in order. In a mask, '#' takes a digit, '*' a letter A-Z
   * and '?' either. '@' repeats over digits and ( ) - space +, '$' repeats over any character, and
   * '&' accepts input as typed. Any other character is a literal.
   */
  protected HashMap<String, String[]> predefinedFormats;
  
  public PhoneNumberFormatter() {
    predefinedFormats = new HashMap<String, String[]>();
    predefinedFormats.put("us", usPhoneFormats);
    predefinedFormats.put("fr", frPhoneFormats);
    predefinedFormats.put("lu", luPhoneFormats);
    predefinedFormats.put("gb", ukPhoneFormats);
    predefinedFormats.put("de", dePhoneFormats);
    predefinedFormats.put("it", itPhoneFormats);
    predefinedFormats.put("es", esPhoneFormats);
    predefinedFormats.put("ie", ukPhoneFormats);
    predefinedFormats.put("nl", nlPhoneFormats);
    predefinedFormats.put("be", bePhoneFormats);
    predefinedFormats.put("pl", plPhoneFormats);
    predefinedFormats.put("at", atPhoneFormats);
    predefinedFormats.put("se", sePhoneFormats);
    predefinedFormats.put("ccFormatAM", ccFormatAM);
    predefinedFormats.put("ccFormatEU", ccFormatEU);
  }
  
  /**
   * Returns number unchanged for an id missing from the table or on any exception. Returns the
   * stripped input when no mask consumes all of it.
   */
  public String format( String number, String countryId )  {
    try {
      String [] countryFormats = predefinedFormats.get(countryId);
      if ( countryFormats == null ) {
        return number;
      }
      String stripped = strip(number, countryId);
      
      for( int i=0; i<countryFormats.length; i++ ) {
        String f = countryFormats[i];
        if( f.equals("&") ) {
          return number;
        }
        // j walks the stripped input and k walks the mask, and the loop stops as soon as the input
        // runs out, so trailing literals are not added. With "(###) ###-####" outside a UK or IE
        // locale, "555" gives "(555" and "5551234567" gives "(555) 123-4567".
        String formatted = "";
        int j=0, k=0;
        for ( ; j<stripped.length() && k<f.length(); k++ ) {
          char c = f.charAt(k);
          boolean canBeInputByPhonePad = canBeInputByPhonePad(c, countryId);
          char n = stripped.charAt(j);
          // k-- cancels the loop's k++, keeping k on '$' so every remaining character is appended.
          if( c == '$' ) {
            k--;
            formatted += n;
            j++;
            continue;
          }
          if( c == '#' ) {
            if( n < '0'|| n > '9' ) {
              j++;
              break;
            }
            formatted += n;
          }
          else if( c == '*' ) {
            if ( n < 'A' || n > 'Z' ) {
              break;
            }
            formatted += n;
          }
          else if( c == '?' ) {
            boolean isDigit = n >= '0' && n <= '9';
            boolean isLetter = n >= 'A' && n <= 'Z';
            if( !isDigit && !isLetter ) {
              if (!isDigit) {
                j++;
                break;
              }
              if (!isLetter) {
                break;
              }
            }
            formatted += n;
          }
          else if ( c == '@' ) {
            if ( n < '0' || n > '9' ) {
              if (    n != '(' 
                   && n != ')' 
                   && n != '-' 
                   && n != ' '
                   && n != '+'
                 )
              {
                break;
              }
            }
            // Staying on '@' lets it absorb a run of allowed characters until one fails.
            k--;
            formatted += n;
          }
          else if( !canBeInputByPhonePad ) {
            formatted += c;
            if( n == c ) {
              j++;
            }
            continue;
          }
          else if( n == c ) {
            formatted += n;
          }
          else  {
            j++;
            break;
          }
          j++;
        }
        // A mask is accepted only if it consumed the whole input; otherwise the next mask is
        // tried.
        if( j == stripped.length() ) {
          return formatted;
        }
      }
      return stripped;
    }
    catch (Exception e) {
      return number;
    }
  }
  
  /**
   * An id not in the table makes countryFormats null and the loop throws. '@' counts as 30 and '&'
   * as 50, so "be" gives 10 and "gb" gives 30.
   */
  public int maxLength( String countryId ) {
    String [] countryFormats = predefinedFormats.get(countryId);
    int n = 0;
    for( int i=0; i<countryFormats.length; i++ ) {
        if( countryFormats[i].equals("@") ) {
          if ( 30 > n ) {
            n = 30;
          }
        }
        else if( countryFormats[i].equals("&") ) {
          if ( 50 > n ) {
            n = 50;
          }
        }
        else if( countryFormats[i].length() > n ) {
          n = countryFormats[i].length();
        }
    }
    return n;
  }

  /**
   * The longest format the input can still take: a format counts when the input starts with the
   * format's leading fixed digits. For "nl", input starting with 0 allows "0#########" (10), any
   * other input "#########" (9).
   */
  public int maxLengthDynamic( String number, String countryId ) {
    String [] countryFormats = predefinedFormats.get(countryId);
    int n = 0;
    for( int i=0; i<countryFormats.length; i++ ) {
        String f = countryFormats[i];
        int k = 0;
        // k counts how many of the mask's leading digits the input repeats, and the mask applies
        // once that digit run is used up. For "se", input starting with 5 fails "0#########", so n
        // stays 0 and maxLength gives 10.
        while ( k < f.length() && Character.isDigit(f.charAt(k)) && k < number.length() && number.charAt(k) == f.charAt(k) ) {
          k++;
        }
        boolean prefixMatches = k == f.length() || !Character.isDigit(f.charAt(k));
        int len = f.equals("@") ? 30 : f.equals("&") ? 50 : f.length();
        if ( prefixMatches && len > n ) {
          n = len;
        }
    }
    return n > 0 ? n : maxLength(countryId);
  }

  /**
   * Lengths are compared with the full mask, separators included. For "us", the formatted "(555)
   * 123-4567" (14) passes, but "5551234567" (10) does not.
   */
  public boolean checkLength( String number, String countryId ) {
    String [] countryFormats = predefinedFormats.get(countryId);
    for( int i=0; i<countryFormats.length; i++ ) {
        if( countryFormats[i].charAt(0) == '@' ) {
          if ( number.length() >= 8 ) {
            return true;
          }
        }
        else if( countryFormats[i].charAt(0) == '&' ) {
          if ( number.length() >= 2 ) {
            return true;
          }
        }
        else if( countryFormats[i].length() == number.length() ) {
          return true;
        }
    }
    return false;
  }
  
  /**
   * Unlike format, nothing is stripped and separators must appear exactly as in the mask. Masks
   * other than '@' are skipped unless the length matches exactly. '&' accepts anything, and an
   * empty number passes an '@' mask because the loop never runs.
   */
  public boolean checkValid( String number, String countryId ) {
    String [] countryFormats = predefinedFormats.get(countryId);
    number = number.toUpperCase();
    for( int i=0; i<countryFormats.length; i++ ) {
      String f = countryFormats[i];
      if( f.equals("&") )
      {
        return true;
      }
      if( !f.equals("@") ) {
        if( f.length() != number.length() ) {
          continue;
        }
      }
      boolean formatOk = true;
      int j=0, k=0;
      for( ; j<number.length() && k<f.length(); k++ ) {
        char c = f.charAt(k);
        char n = number.charAt(j);
        if( c == '$' ) {
          formatOk = true;
          break;
        }
        else if( c == '#' ) {
          if( n < '0' || n > '9' ) {
            formatOk = false;
            break;
          }
        }
        else if( c == '*' ) {
          if( n < 'A' || n > 'Z' ) {
            formatOk = false;
            break;
          }
        }
        else if( c == '?' ) {
          boolean isDigit = n >= '0' && n <= '9';
          boolean isLetter = n >= 'A' && n <= 'Z';
          if( !isDigit && !isLetter ) {
            formatOk = false;
            break;
          }
        }
        else if( c == '@' ) {
          if( n < '0' || n > '9' ) {
            if (    n != '(' 
                 && n != ')' 
                 && n != '-' 
                 && n != ' '
                 && n != '+'
               )
            {
              formatOk = false;
              break;
            }
          }
          k--;
        }
        else if( n != c ) {
          formatOk = false;
          break;
        }
        j++;
      }
      if( formatOk )
      {
        return true;
      }
    }
    return false;
  }
  
  protected String strip(String number, String countryId ) {
    // Uppercasing comes first so letters pass the A-Z check. For "de" and "it", every character is
    // kept.
    number = number.toUpperCase();
    String stripped = "";
    for( int i=0; i<number.length(); i++ ) {
      char d = number.charAt(i);
      if( canBeInputByPhonePad(d, countryId) ) {
        stripped += d;
      }
    }
    return stripped;
  }

  /**
   * strip calls this on input characters, and format calls it on mask characters to tell typeable
   * literals from separators. UK and IE ids accept a space, and a UK or IE locale also accepts - (
   * ) +. Here '#' and '*' are tested as plain characters, not as mask codes.
   */
  protected boolean canBeInputByPhonePad(char c, String countryId) {
    if( countryId.equals("de") ) {
      return true;
    }
    if( countryId.equals("it") ) {
      return true;
    }
    if( ( countryId.equals("uk") || countryId.equals("gb") || countryId.equals("ie") ) && c == ' ' ) {
      return true;
    }
    if(  (Localize.isUK() || Localize.isIE()) 
      && (c == '-' || c == '(' || c == ')' || c == '+') ) {
      return true;
    }
    if( c == '+' || c == '*' || c == '#' ) {
      return true;
    }
    if( c >= '0' && c <= '9' ) {
      return true;
    }
    if( c >= 'A' && c <= 'Z' ) {
      return true;
    }
    return false;
  }
  
}
