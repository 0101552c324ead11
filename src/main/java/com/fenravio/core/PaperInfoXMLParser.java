/*
 * Fills one FenraVioPaperInfo from a stock quote XML document as the SAX parser streams events
 * into it. startDocument creates a fresh info object. startElement raises a flag when it sees a
 * known tag name. The next characters call copies that text into the matching field and clears the
 * flag. The caller reads currentpaperinfo after the parse has finished.
 */
package com.fenravio.core;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills one FenraVioPaperInfo per document. Each flag marks that the next text
 * belongs to that field.
 */
public class PaperInfoXMLParser extends DefaultHandler{

	/**
	 * This is replaced at each startDocument, so it holds only the result of the most recent
	 * parse.
	 */
	public FenraVioPaperInfo currentpaperinfo =null;
	 boolean checkprice=false;
	 boolean checkpercentage=false;
	 boolean checkdate=false;
	 boolean checkpreviousclose=false;
	 boolean checkopen=false;
	 boolean checkdayhigh=false;
	 boolean checkdaylow=false;
	 boolean checkyearhigh=false;
	 boolean checkyearlow=false;


	public void startDocument() throws SAXException{
	currentpaperinfo=new FenraVioPaperInfo();
	}
	
	/**
	 * The tags are matched on localName, which SAX fills only when the parser is namespace-aware;
	 * otherwise it can be empty and no flag is set.
	 */
	public void startElement(String uri,String localName,String qName,Attributes attributes) throws SAXException{
		if (localName.equals("Son"))
		{
			checkprice=true;
		}

		if (localName.equals("Degisimyuzde"))
		{
			checkpercentage=true;
		}
		if (localName.equals("Tarih"))
		{
			checkdate=true;
		}
		if (localName.equals("DunkuKapanis"))
		{
			checkpreviousclose=true;
		}
		if (localName.equals("Acilis"))
		{
			checkopen=true;
		}
		if (localName.equals("Yuksek"))
		{
			checkdayhigh=true;
		}
		if (localName.equals("Dusuk"))
		{
			checkdaylow=true;
		}
		if (localName.equals("YilYuksek"))
		{
			checkyearhigh=true;
		}
		if (localName.equals("YilDusuk"))
		{
			checkyearlow=true;
		}

	}
	
	/**
	 * Flags are not cleared here; characters clears each one as soon as it has consumed the text.
	 */
	public void endElement(String uri,String localName,String qName) throws SAXException{
		
		
		
	}
	
	
	/**
	 * The flag is cleared on the first text chunk, so if SAX splits an element's text into several
	 * chunks, only the first chunk is stored.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException{
		
		
		if (checkprice)
		{
			checkprice=false;
			String priceString=new String(ch,start,length);
			// The numeric fields are all passed through removecommafromstring before they are
			// stored; the date at the end is not.
			priceString=FenraVioManager.removecommafromstring(priceString);
			currentpaperinfo.setPrice(priceString);

			
		}
		if (checkpreviousclose)
		{
			checkpreviousclose=false;
			String checkpreviouscloseString=new String(ch,start,length);
			checkpreviouscloseString=FenraVioManager.removecommafromstring(checkpreviouscloseString);
			currentpaperinfo.setPreviousClose(checkpreviouscloseString);
		}
		if (checkopen)
		{
			checkopen=false;
			String checkopenString=new String(ch,start,length);
			checkopenString=FenraVioManager.removecommafromstring(checkopenString);
			currentpaperinfo.setOpen(checkopenString);

		}
		if (checkdayhigh)
		{
			checkdayhigh=false;
			String checkdayhighString=new String(ch,start,length);
			checkdayhighString=FenraVioManager.removecommafromstring(checkdayhighString);
			currentpaperinfo.setDayHigh(checkdayhighString);
		}
		if (checkdaylow)
		{
			checkdaylow=false;
			String checkdaylowString=new String(ch,start,length);
			checkdaylowString=FenraVioManager.removecommafromstring(checkdaylowString);
			currentpaperinfo.setDayLow(checkdaylowString);
		}
		if (checkyearhigh)
		{
			checkyearhigh=false;
			String checkyearhighString=new String(ch,start,length);
			checkyearhighString=FenraVioManager.removecommafromstring(checkyearhighString);
			currentpaperinfo.setYearHigh(checkyearhighString);
		}
		if (checkyearlow)
		{
			checkyearlow=false;
			String checkyearlowString=new String(ch,start,length);
			checkyearlowString=FenraVioManager.removecommafromstring(checkyearlowString);
			currentpaperinfo.setYearLow(checkyearlowString);
		}

		if (checkpercentage)
		{
			checkpercentage=false;
			String percentageString=new String(ch,start,length);
			percentageString = FenraVioManager.removepercentagefromstring(percentageString);
			currentpaperinfo.setPercentage(percentageString);
			
			// The direction is taken from the sign in the cleaned text: "+1,25" gives UP, "-0,40"
			// gives DOWN, and "0,00", with no sign, gives STABLE.
			if (percentageString.contains("+"))
			{
				currentpaperinfo.setPapertype(PaperType.kPaperTypeUP);

			}
			else if (percentageString.contains("-"))
			{
				currentpaperinfo.setPapertype(PaperType.kPaperTypeDOWN);
			}
			else
			{
				currentpaperinfo.setPapertype(PaperType.kPaperTypeSTABLE);

			}
		}
		// The date text is stored exactly as received, with no cleanup.
		if (checkdate)
		{
			checkdate=false;
			String dateString=new String(ch,start,length);
			currentpaperinfo.setDate(dateString);
		}
		
		
	}

}
