package com.dalrodex.services.location;

import java.util.HashMap;
import java.util.Map;

/**
 * Static lookup from two-letter country or region code to a continent name.
 */
public class Continents {
    /**
     * Filled once during class initialisation and only read after that, so lookups from several
     * threads see the full table.
     */
    private static Map<String, String> mCountryToContinents = new HashMap<String, String>();

    static {
        init();
    }

    /**
     * Returns null for a null code or one not in the table.
     */
    public static String fromLocation(String countryCode) {
        String result = null;
        // Keys are upper case and the lookup is case-sensitive, so "us" gives null while "US"
        // gives "NORTH_AMERICA".
        if(countryCode != null && mCountryToContinents.containsKey(countryCode)) {
            result = mCountryToContinents.get(countryCode);
        }
        return result;
    }
    
    /**
     * Each code maps to exactly one continent, so countries that span two continents get a single
     * value here. Continent values are upper case with underscores, such as "NORTH_AMERICA" or
     * "SOUTH_AMERICA". A later put with the same key replaces the earlier value, so each key must
     * appear only once.
     */
    private static void init() {
        // Codes that name no country map to "--" rather than to a continent; callers get "--" as a
        // continent code, not null.
        mCountryToContinents.put("A1", "--"); //Anonymous proxy
        mCountryToContinents.put("A2", "--"); //Satellite provider
        mCountryToContinents.put("AD", "EUROPE"); //Andorra
        mCountryToContinents.put("AE", "ASIA"); //United Arab Emirates
        mCountryToContinents.put("AF", "ASIA"); //Afghanistan
        mCountryToContinents.put("AG", "NORTH_AMERICA"); //Antigua and Barbuda
        mCountryToContinents.put("AI", "NORTH_AMERICA"); //Anguilla
        mCountryToContinents.put("AL", "EUROPE"); //Albania
        mCountryToContinents.put("AM", "ASIA"); //Armenia
        mCountryToContinents.put("AN", "NORTH_AMERICA"); //Netherlands Antilles
        mCountryToContinents.put("AO", "AFRICA"); //Angola
        // Region codes such as "AP" and "EU" are keyed the same way as country codes.
        mCountryToContinents.put("AP", "ASIA"); //Asia/Pacific Region
        // Southern territories such as AQ, BV, GS, HM and TF are all grouped under ANTARCTICA.
        mCountryToContinents.put("AQ", "ANTARCTICA"); //Antarctica
        mCountryToContinents.put("AR", "SOUTH_AMERICA"); //Argentina
        mCountryToContinents.put("AS", "OCEANIA"); //American Samoa
        mCountryToContinents.put("AT", "EUROPE"); //Austria
        mCountryToContinents.put("AU", "OCEANIA"); //Australia
        mCountryToContinents.put("AW", "NORTH_AMERICA"); //Aruba
        mCountryToContinents.put("AX", "EUROPE"); //Aland Islands
        mCountryToContinents.put("AZ", "ASIA"); //Azerbaijan
        mCountryToContinents.put("BA", "EUROPE"); //Bosnia and Herzegovina
        mCountryToContinents.put("BB", "NORTH_AMERICA"); //Barbados
        mCountryToContinents.put("BD", "ASIA"); //Bangladesh
        mCountryToContinents.put("BE", "EUROPE"); //Belgium
        mCountryToContinents.put("BF", "AFRICA"); //Burkina Faso
        mCountryToContinents.put("BG", "EUROPE"); //Bulgaria
        mCountryToContinents.put("BH", "ASIA"); //Bahrain
        mCountryToContinents.put("BI", "AFRICA"); //Burundi
        mCountryToContinents.put("BJ", "AFRICA"); //Benin
        mCountryToContinents.put("BL", "NORTH_AMERICA"); //Saint Bartelemey
        mCountryToContinents.put("BM", "NORTH_AMERICA"); //Bermuda
        mCountryToContinents.put("BN", "ASIA"); //Brunei Darussalam
        mCountryToContinents.put("BO", "SOUTH_AMERICA"); //Bolivia
        mCountryToContinents.put("BR", "SOUTH_AMERICA"); //Brazil
        mCountryToContinents.put("BS", "NORTH_AMERICA"); //Bahamas
        mCountryToContinents.put("BT", "ASIA"); //Bhutan
        mCountryToContinents.put("BV", "ANTARCTICA"); //Bouvet Island
        mCountryToContinents.put("BW", "AFRICA"); //Botswana
        mCountryToContinents.put("BY", "EUROPE"); //Belarus
        mCountryToContinents.put("BZ", "NORTH_AMERICA"); //Belize
        // Central American and Caribbean codes are grouped under NORTH_AMERICA, as the Canada and
        // Mexico entries are.
        mCountryToContinents.put("CA", "NORTH_AMERICA"); //Canada
        mCountryToContinents.put("CC", "ASIA"); //Cocos (Keeling) Islands
        mCountryToContinents.put("CD", "AFRICA"); //Congo, The Democratic Republic of the
        mCountryToContinents.put("CF", "AFRICA"); //Central African Republic
        mCountryToContinents.put("CG", "AFRICA"); //Congo
        mCountryToContinents.put("CH", "EUROPE"); //Switzerland
        mCountryToContinents.put("CI", "AFRICA"); //Cote d'Ivoire
        mCountryToContinents.put("CK", "OCEANIA"); //Cook Islands
        mCountryToContinents.put("CL", "SOUTH_AMERICA"); //Chile
        mCountryToContinents.put("CM", "AFRICA"); //Cameroon
        mCountryToContinents.put("CN", "ASIA"); //China
        mCountryToContinents.put("CO", "SOUTH_AMERICA"); //Colombia
        mCountryToContinents.put("CR", "NORTH_AMERICA"); //Costa Rica
        mCountryToContinents.put("CU", "NORTH_AMERICA"); //Cuba
        mCountryToContinents.put("CV", "AFRICA"); //Cape Verde
        mCountryToContinents.put("CX", "ASIA"); //Christmas Island
        mCountryToContinents.put("CY", "ASIA"); //Cyprus
        mCountryToContinents.put("CZ", "EUROPE"); //Czech Republic
        mCountryToContinents.put("DE", "EUROPE"); //Germany
        mCountryToContinents.put("DJ", "AFRICA"); //Djibouti
        mCountryToContinents.put("DK", "EUROPE"); //Denmark
        mCountryToContinents.put("DM", "NORTH_AMERICA"); //Dominica
        mCountryToContinents.put("DO", "NORTH_AMERICA"); //Dominican Republic
        mCountryToContinents.put("DZ", "AFRICA"); //Algeria
        mCountryToContinents.put("EC", "SOUTH_AMERICA"); //Ecuador
        mCountryToContinents.put("EE", "EUROPE"); //Estonia
        mCountryToContinents.put("EG", "AFRICA"); //Egypt
        mCountryToContinents.put("EH", "AFRICA"); //Western Sahara
        mCountryToContinents.put("ER", "AFRICA"); //Eritrea
        mCountryToContinents.put("ES", "EUROPE"); //Spain
        mCountryToContinents.put("ET", "AFRICA"); //Ethiopia
        mCountryToContinents.put("EU", "EUROPE"); //Europe
        mCountryToContinents.put("FI", "EUROPE"); //Finland
        mCountryToContinents.put("FJ", "OCEANIA"); //Fiji
        mCountryToContinents.put("FK", "SOUTH_AMERICA"); //Falkland Islands (Malvinas)
        mCountryToContinents.put("FM", "OCEANIA"); //Micronesia, Federated States of
        mCountryToContinents.put("FO", "EUROPE"); //Faroe Islands
        mCountryToContinents.put("FR", "EUROPE"); //France
        mCountryToContinents.put("FX", "EUROPE"); //France, Metropolitan
        mCountryToContinents.put("GA", "AFRICA"); //Gabon
        mCountryToContinents.put("GB", "EUROPE"); //United Kingdom
        mCountryToContinents.put("GD", "NORTH_AMERICA"); //Grenada
        mCountryToContinents.put("GE", "ASIA"); //Georgia
        mCountryToContinents.put("GF", "SOUTH_AMERICA"); //French Guiana
        mCountryToContinents.put("GG", "EUROPE"); //Guernsey
        mCountryToContinents.put("GH", "AFRICA"); //Ghana
        mCountryToContinents.put("GI", "EUROPE"); //Gibraltar
        mCountryToContinents.put("GL", "NORTH_AMERICA"); //Greenland
        mCountryToContinents.put("GM", "AFRICA"); //Gambia
        mCountryToContinents.put("GN", "AFRICA"); //Guinea
        mCountryToContinents.put("GP", "NORTH_AMERICA"); //Guadeloupe
        mCountryToContinents.put("GQ", "AFRICA"); //Equatorial Guinea
        mCountryToContinents.put("GR", "EUROPE"); //Greece
        mCountryToContinents.put("GS", "ANTARCTICA"); //South Georgia and the South Sandwich Island
        mCountryToContinents.put("GT", "NORTH_AMERICA"); //Guatemala
        mCountryToContinents.put("GU", "OCEANIA"); //Guam
        mCountryToContinents.put("GW", "AFRICA"); //Guinea-Bissau
        mCountryToContinents.put("GY", "SOUTH_AMERICA"); //Guyana
        mCountryToContinents.put("HK", "ASIA"); //Hong Kong
        mCountryToContinents.put("HM", "ANTARCTICA"); //Heard Island and McDonald Islands
        mCountryToContinents.put("HN", "NORTH_AMERICA"); //Honduras
        mCountryToContinents.put("HR", "EUROPE"); //Croatia
        mCountryToContinents.put("HT", "NORTH_AMERICA"); //Haiti
        mCountryToContinents.put("HU", "EUROPE"); //Hungary
        mCountryToContinents.put("ID", "ASIA"); //Indonesia
        mCountryToContinents.put("IE", "EUROPE"); //Ireland
        mCountryToContinents.put("IL", "ASIA"); //Israel
        mCountryToContinents.put("IM", "EUROPE"); //Isle of Man
        mCountryToContinents.put("IN", "ASIA"); //India
        mCountryToContinents.put("IO", "ASIA"); //British Indian Ocean Territory
        mCountryToContinents.put("IQ", "ASIA"); //Iraq
        mCountryToContinents.put("IR", "ASIA"); //Iran, Islamic Republic of
        mCountryToContinents.put("IS", "EUROPE"); //Iceland
        mCountryToContinents.put("IT", "EUROPE"); //Italy
        mCountryToContinents.put("JE", "EUROPE"); //Jersey
        mCountryToContinents.put("JM", "NORTH_AMERICA"); //Jamaica
        mCountryToContinents.put("JO", "ASIA"); //Jordan
        mCountryToContinents.put("JP", "ASIA"); //Japan
        mCountryToContinents.put("KE", "AFRICA"); //Kenya
        mCountryToContinents.put("KG", "ASIA"); //Kyrgyzstan
        mCountryToContinents.put("KH", "ASIA"); //Cambodia
        mCountryToContinents.put("KI", "OCEANIA"); //Kiribati
        mCountryToContinents.put("KM", "AFRICA"); //Comoros
        mCountryToContinents.put("KN", "NORTH_AMERICA"); //Saint Kitts and Nevis
        mCountryToContinents.put("KP", "ASIA"); //Korea, Democratic People's Republic of
        mCountryToContinents.put("KR", "ASIA"); //Korea, Republic of
        mCountryToContinents.put("KW", "ASIA"); //Kuwait
        mCountryToContinents.put("KY", "NORTH_AMERICA"); //Cayman Islands
        mCountryToContinents.put("KZ", "ASIA"); //Kazakhstan
        mCountryToContinents.put("LA", "ASIA"); //Lao People's Democratic Republic
        mCountryToContinents.put("LB", "ASIA"); //Lebanon
        mCountryToContinents.put("LC", "NORTH_AMERICA"); //Saint Lucia
        mCountryToContinents.put("LI", "EUROPE"); //Liechtenstein
        mCountryToContinents.put("LK", "ASIA"); //Sri Lanka
        mCountryToContinents.put("LR", "AFRICA"); //Liberia
        mCountryToContinents.put("LS", "AFRICA"); //Lesotho
        mCountryToContinents.put("LT", "EUROPE"); //Lithuania
        mCountryToContinents.put("LU", "EUROPE"); //Luxembourg
        mCountryToContinents.put("LV", "EUROPE"); //Latvia
        mCountryToContinents.put("LY", "AFRICA"); //Libyan Arab Jamahiriya
        mCountryToContinents.put("MA", "AFRICA"); //Morocco
        mCountryToContinents.put("MC", "EUROPE"); //Monaco
        mCountryToContinents.put("MD", "EUROPE"); //Moldova, Republic of
        mCountryToContinents.put("ME", "EUROPE"); //Montenegro
        mCountryToContinents.put("MF", "NORTH_AMERICA"); //Saint Martin
        mCountryToContinents.put("MG", "AFRICA"); //Madagascar
        mCountryToContinents.put("MH", "OCEANIA"); //Marshall Islands
        mCountryToContinents.put("MK", "EUROPE"); //Macedonia
        mCountryToContinents.put("ML", "AFRICA"); //Mali
        mCountryToContinents.put("MM", "ASIA"); //Myanmar
        mCountryToContinents.put("MN", "ASIA"); //Mongolia
        mCountryToContinents.put("MO", "ASIA"); //Macau
        mCountryToContinents.put("MP", "OCEANIA"); //Northern Mariana Islands
        mCountryToContinents.put("MQ", "NORTH_AMERICA"); //Martinique
        mCountryToContinents.put("MR", "AFRICA"); //Mauritania
        mCountryToContinents.put("MS", "NORTH_AMERICA"); //Montserrat
        mCountryToContinents.put("MT", "EUROPE"); //Malta
        mCountryToContinents.put("MU", "AFRICA"); //Mauritius
        mCountryToContinents.put("MV", "ASIA"); //Maldives
        mCountryToContinents.put("MW", "AFRICA"); //Malawi
        mCountryToContinents.put("MX", "NORTH_AMERICA"); //Mexico
        mCountryToContinents.put("MY", "ASIA"); //Malaysia
        mCountryToContinents.put("MZ", "AFRICA"); //Mozambique
        mCountryToContinents.put("NA", "AFRICA"); //Namibia
        mCountryToContinents.put("NC", "OCEANIA"); //New Caledonia
        mCountryToContinents.put("NE", "AFRICA"); //Niger
        mCountryToContinents.put("NF", "OCEANIA"); //Norfolk Island
        mCountryToContinents.put("NG", "AFRICA"); //Nigeria
        mCountryToContinents.put("NI", "NORTH_AMERICA"); //Nicaragua
        mCountryToContinents.put("NL", "EUROPE"); //Netherlands
        mCountryToContinents.put("NO", "EUROPE"); //Norway
        mCountryToContinents.put("NP", "ASIA"); //Nepal
        mCountryToContinents.put("NR", "OCEANIA"); //Nauru
        mCountryToContinents.put("NU", "OCEANIA"); //Niue
        mCountryToContinents.put("NZ", "OCEANIA"); //New Zealand
        // "O1" follows "A1" and "A2" in mapping to "--".
        mCountryToContinents.put("O1", "--"); //Other
        mCountryToContinents.put("OM", "ASIA"); //Oman
        mCountryToContinents.put("PA", "NORTH_AMERICA"); //Panama
        mCountryToContinents.put("PE", "SOUTH_AMERICA"); //Peru
        mCountryToContinents.put("PF", "OCEANIA"); //French Polynesia
        mCountryToContinents.put("PG", "OCEANIA"); //Papua New Guinea
        mCountryToContinents.put("PH", "ASIA"); //Philippines
        mCountryToContinents.put("PK", "ASIA"); //Pakistan
        mCountryToContinents.put("PL", "EUROPE"); //Poland
        mCountryToContinents.put("PM", "NORTH_AMERICA"); //Saint Pierre and Miquelon
        mCountryToContinents.put("PN", "OCEANIA"); //Pitcairn Islands
        mCountryToContinents.put("PR", "NORTH_AMERICA"); //Puerto Rico
        mCountryToContinents.put("PS", "ASIA"); //Palestinian Territory
        mCountryToContinents.put("PT", "EUROPE"); //Portugal
        mCountryToContinents.put("PW", "OCEANIA"); //Palau
        mCountryToContinents.put("PY", "SOUTH_AMERICA"); //Paraguay
        mCountryToContinents.put("QA", "ASIA"); //Qatar
        mCountryToContinents.put("RE", "AFRICA"); //Reunion
        mCountryToContinents.put("RO", "EUROPE"); //Romania
        mCountryToContinents.put("RS", "EUROPE"); //Serbia
        // RU and TR are placed under EUROPE, while CY and the Caucasus codes AM, AZ and GE are
        // placed under ASIA.
        mCountryToContinents.put("RU", "EUROPE"); //Russian Federation
        mCountryToContinents.put("RW", "AFRICA"); //Rwanda
        mCountryToContinents.put("SA", "ASIA"); //Saudi Arabia
        mCountryToContinents.put("SB", "OCEANIA"); //Solomon Islands
        mCountryToContinents.put("SC", "AFRICA"); //Seychelles
        mCountryToContinents.put("SD", "AFRICA"); //Sudan
        mCountryToContinents.put("SE", "EUROPE"); //Sweden
        mCountryToContinents.put("SG", "ASIA"); //Singapore
        mCountryToContinents.put("SH", "AFRICA"); //Saint Helena
        mCountryToContinents.put("SI", "EUROPE"); //Slovenia
        mCountryToContinents.put("SJ", "EUROPE"); //Svalbard and Jan Mayen
        mCountryToContinents.put("SK", "EUROPE"); //Slovakia
        mCountryToContinents.put("SL", "AFRICA"); //Sierra Leone
        mCountryToContinents.put("SM", "EUROPE"); //San Marino
        mCountryToContinents.put("SN", "AFRICA"); //Senegal
        mCountryToContinents.put("SO", "AFRICA"); //Somalia
        mCountryToContinents.put("SR", "SOUTH_AMERICA"); //Suriname
        mCountryToContinents.put("ST", "AFRICA"); //Sao Tome and Principe
        mCountryToContinents.put("SV", "NORTH_AMERICA"); //El Salvador
        mCountryToContinents.put("SY", "ASIA"); //Syrian Arab Republic
        mCountryToContinents.put("SZ", "AFRICA"); //Swaziland
        mCountryToContinents.put("TC", "NORTH_AMERICA"); //Turks and Caicos Islands
        mCountryToContinents.put("TD", "AFRICA"); //Chad
        mCountryToContinents.put("TF", "ANTARCTICA"); //French Southern Territories
        mCountryToContinents.put("TG", "AFRICA"); //Togo
        mCountryToContinents.put("TH", "ASIA"); //Thailand
        mCountryToContinents.put("TJ", "ASIA"); //Tajikistan
        mCountryToContinents.put("TK", "OCEANIA"); //Tokelau
        mCountryToContinents.put("TL", "ASIA"); //Timor-Leste
        mCountryToContinents.put("TM", "ASIA"); //Turkmenistan
        mCountryToContinents.put("TN", "AFRICA"); //Tunisia
        mCountryToContinents.put("TO", "OCEANIA"); //Tonga
        mCountryToContinents.put("TR", "EUROPE"); //Turkey
        mCountryToContinents.put("TT", "NORTH_AMERICA"); //Trinidad and Tobago
        mCountryToContinents.put("TV", "OCEANIA"); //Tuvalu
        mCountryToContinents.put("TW", "ASIA"); //Taiwan
        mCountryToContinents.put("TZ", "AFRICA"); //Tanzania, United Republic of
        mCountryToContinents.put("UA", "EUROPE"); //Ukraine
        mCountryToContinents.put("UG", "AFRICA"); //Uganda
        mCountryToContinents.put("UM", "OCEANIA"); //United States Minor Outlying Islands
        mCountryToContinents.put("US", "NORTH_AMERICA"); //United States
        mCountryToContinents.put("UY", "SOUTH_AMERICA"); //Uruguay
        mCountryToContinents.put("UZ", "ASIA"); //Uzbekistan
        mCountryToContinents.put("VA", "EUROPE"); //Holy See (Vatican City State)
        mCountryToContinents.put("VC", "NORTH_AMERICA"); //Saint Vincent and the Grenadines
        mCountryToContinents.put("VE", "SOUTH_AMERICA"); //Venezuela
        mCountryToContinents.put("VG", "NORTH_AMERICA"); //Virgin Islands, British
        mCountryToContinents.put("VI", "NORTH_AMERICA"); //Virgin Islands, U.S.
        mCountryToContinents.put("VN", "ASIA"); //Vietnam
        mCountryToContinents.put("VU", "OCEANIA"); //Vanuatu
        mCountryToContinents.put("WF", "OCEANIA"); //Wallis and Futuna
        mCountryToContinents.put("WS", "OCEANIA"); //Samoa
        mCountryToContinents.put("YE", "ASIA"); //Yemen
        mCountryToContinents.put("YT", "AFRICA"); //Mayotte
        mCountryToContinents.put("ZA", "AFRICA"); //South Africa
        mCountryToContinents.put("ZM", "AFRICA"); //Zambia
        mCountryToContinents.put("ZW", "AFRICA"); //Zimbabwe
    }

}
