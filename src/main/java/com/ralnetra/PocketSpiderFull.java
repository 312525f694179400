/*
 * Downloads one Amazon offer-listing page for the item's ASIN on the country's domain, parses it
 * with HtmlCleaner, and writes up to five prices into the item in the order the result rows appear
 * on the page. A "New" filter asks for new offers; any other filter asks for used offers sorted by
 * price, and used rows also store their condition text. The item passed in is changed in place and
 * returned. An IOException is printed, and the item comes back with only the slots filled so far.
 */
package com.ralnetra;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

public class PocketSpiderFull 
{

	
	public PocketSpiderFull()
	{
		
	}
	
	public AmazonItem UpdateAmazonItem( AmazonItem currentItem, String conditionFilter, String countryCode )
	{
		AmazonItem localItem = currentItem;
		HtmlCleaner cleaner_ps = new HtmlCleaner();
		URL url_ps;
		InputStream is_ps;
		TagNode node_ps;
		try
		{
			// compareTo is called on the filter, so a null filter throws NullPointerException.
			if(conditionFilter.compareTo("New")==0)
				url_ps = new URL("http://www.amazon."+ countryCode+"/gp/offer-listing/"+ currentItem.asin+ "/ref=dp_olp_new?ie=UTF8&condition=new");
			else
				url_ps = new URL("http://www.amazon."+ countryCode+"/gp/offer-listing/"+ currentItem.asin+ "/ref=olp_sort_p?ie=UTF8&shipPromoFilter=0&sort=price&me=&seller=&condition=used");
			is_ps = url_ps.openStream();
			node_ps = cleaner_ps.clean(is_ps);
			is_ps.close();
			
			TagNode[] candidate_ps = node_ps.getElementsByAttValue("class", "result", true, true);
			int count_ps = 0;

			for(TagNode tn: candidate_ps)
			{
				// The slot is the row's position among all result rows, not among rows of its own
				// condition, and the fifth New or Used row ends the loop.
				count_ps++;
				double shipPrice = 0, price = 0;
				// Drops the thousands commas and the first character, one currency symbol, before
				// parsing. For example, "X1,009.99" gives 1009.99.
				price = Double.parseDouble(tn.findElementByAttValue("class", "price", true, true).getChildren().get(0).toString().replace(",", "").substring(1));
				String condition = tn.findElementByAttValue("class", "condition", true, true).getChildren().get(0).toString();
				condition=condition.replace("\n", "");
				String subCondition="";
				// Other texts take the condition from the first four characters and the detail
				// from index 7 on, so "Used - Very Good" yields "Used" and "Very Good". A text
				// shorter than seven characters throws.
				if(condition.compareTo("New")!=0)
				{
					subCondition=condition.substring(7);
					condition=condition.substring(0, 4);
				}
				if((tn.findElementByAttValue("class", "supersaver", true, true))==null)
				{
					shipPrice=Double.parseDouble(tn.findElementByAttValue("class", "price_shipping", true, true).getChildren().get(0).toString().substring(3));
				}
				if(condition.compareTo("New")==0)
				{
					if(count_ps==1)
						localItem.lowestNewPrice = price;
					if (count_ps==2)	
						localItem.secondLowestNewPrice = price;
					else if (count_ps==3)
						localItem.thirdLowestNewPrice = price;
					else if (count_ps == 4)
						localItem.fourthLowestNewPrice = price;
					else if (count_ps==5)
					{
						localItem.fifthLowestNewPrice = price;
						break;
					}
				}
				else if (condition.compareTo("Used")==0)
				{
					if(count_ps==1)
					{
						localItem.lowestUsedPrice = price;
						localItem.lowestCondition = subCondition;
					}
					if (count_ps==2)
					{
						localItem.secondLowestUsedPrice = price;
						localItem.secondLowestCondition = subCondition;
					}
					else if (count_ps==3)
					{
						localItem.thirdLowestUsedPrice = price;
						localItem.thirdLowestCondition = subCondition;
					}
					else if (count_ps == 4)
					{
						localItem.fourthLowestUsedPrice = price;
						localItem.fourthLowestCondition = subCondition;
					}
					else if (count_ps==5)
					{
						localItem.fifthLowestUsedPrice = price;
						localItem.fifthLowestCondition = subCondition;
						break;
					}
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
