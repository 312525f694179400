package com.ralnetra;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

public class PocketSpider 
{
	
	public PocketSpider()
	{
		
	}
	
	/**
	 * Scrapes one offer page and fills the five lowest New, Used and Collectible price fields of
	 * the given item in place. On IOException it returns the item unchanged.
	 */
	public AmazonItem UpdateAmazonItem(AmazonItem currentItem, String countryCode)
	{
		AmazonItem localItem=currentItem;
		HtmlCleaner cleaner_pocket = new HtmlCleaner();
		URL url_pocket;
		InputStream is_pocket;
		TagNode node_pocket;
		try
		{
			// countryCode becomes the domain suffix, so a value such as "ca", "fr" or "de" also
			// selects the price format that is parsed below.
			url_pocket = new URL("http://www.amazon."+ countryCode+ "/gp/aw/ol/" + localItem.asin +"?c=a");
			is_pocket = url_pocket.openStream();
			node_pocket = cleaner_pocket.clean(is_pocket);
			is_pocket.close();
			
			// Each element with class dpOfferInfo is one offer, taken in page order.
			TagNode[] candidate_pocket = node_pocket.getElementsByAttValue("class", "dpOfferInfo", true, true);
			// The slot an offer fills is its position among the offers of its own condition.
			int count_pocket = 0;
			int count_new = 0, count_used = 0, count_collectible = 0;
			
			for(TagNode tn: candidate_pocket)
			{
				double localPrice = 0;
				String localCondition = "";
				
				// The number of leading characters cut before parsing depends on the country. For
				// example, with the final branch "X1,012.50" becomes "1012.50". For "fr" and "de"
				// the thousands points are dropped and the decimal comma is turned into a point.
				// Any other shape throws NumberFormatException, which is not caught here.
				if(countryCode.compareTo("ca")==0)
					localPrice = Double.parseDouble(tn.findElementByAttValue("class", "dpOurPrice", true, true).getChildren().get(0).toString().replace(",", "").substring(5));
				else if(countryCode.compareTo("fr")==0 || countryCode.compareTo("de")==0)
					localPrice = Double.parseDouble(tn.findElementByAttValue("class", "dpOurPrice", true, true).getChildren().get(0).toString().replace(".", "").replace(",", ".").substring(4));
				else
					localPrice = Double.parseDouble(tn.findElementByAttValue("class", "dpOurPrice", true, true).getChildren().get(0).toString().replace(",", "").substring(1));
				localCondition = tn.findElementByAttValue("class", "dpItemCondition", true, true).getChildren().get(0).toString();
				localCondition = localCondition.replace("\n", "").trim();
				// Condition labels are matched in English, French and German. An offer whose label
				// matches none of them is skipped.
				if(localCondition.compareTo("New")==0 || localCondition.compareTo("Neuf")==0 || localCondition.compareTo("Neu")==0)
				{
					count_pocket = ++count_new;
					// This is a separate if, not part of the else-if chain below. It is harmless
					// because count_pocket==1 matches none of the later branches.
					if(count_pocket==1)
						localItem.lowestNewPrice = localPrice;
					if (count_pocket==2)	
						localItem.secondLowestNewPrice = localPrice;
					else if (count_pocket==3)
						localItem.thirdLowestNewPrice = localPrice;
					else if (count_pocket == 4)
						localItem.fourthLowestNewPrice = localPrice;
					else if (count_pocket==5)
					{
						localItem.fifthLowestNewPrice = localPrice;
					} 
				}
				else if (localCondition.compareTo("Used")==0 || localCondition.compareTo("D'occasion")==0 || localCondition.compareTo("Gebraucht")==0)
				{
					count_pocket = ++count_used;
					if(count_pocket==1)
						localItem.lowestUsedPrice = localPrice;
					if (count_pocket==2)
						localItem.secondLowestUsedPrice = localPrice;
					else if (count_pocket==3)
						localItem.thirdLowestUsedPrice = localPrice;
					else if (count_pocket == 4)
						localItem.fourthLowestUsedPrice = localPrice;
					else if (count_pocket==5)
					{
						localItem.fifthLowestUsedPrice = localPrice;
					}
				}
				else if (localCondition.compareTo("Collectible")==0 || localCondition.compareTo("De collection")==0 || localCondition.compareTo("Sammlerst\u00fcck")==0)
				{
					count_pocket = ++count_collectible;
					if(count_pocket==1)
						localItem.lowestCollectablePrice = localPrice;
					if (count_pocket==2)
						localItem.secondLowestCollectablePrice = localPrice;
					else if (count_pocket==3)
						localItem.thirdLowestCollectablePrice = localPrice;
					else if (count_pocket == 4)
						localItem.fourthLowestCollectablePrice = localPrice;
					else if (count_pocket==5)
						localItem.fifthLowestCollectablePrice = localPrice;
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return localItem;
	}

}
