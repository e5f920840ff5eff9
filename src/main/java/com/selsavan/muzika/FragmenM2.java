package com.selsavan.muzika;

// Shows the trends (argument "1") from the video site, as FragmenM shows the top list.
public class FragmenM2 extends FragmenM {
}
