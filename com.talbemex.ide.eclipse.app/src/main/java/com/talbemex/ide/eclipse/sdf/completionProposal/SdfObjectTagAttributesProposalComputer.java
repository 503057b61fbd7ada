/*
 * Builds content-assist proposals for attribute names and attribute values inside SDF XML tags.
 * computeCompletionProposals looks at the text region under the caret and dispatches on its type.
 * Tag-name, attribute-name and tag-close regions go to getXmlAttributesProposal. Attribute-value
 * regions go either to file-location proposals or to getTagAttributeValues, which hands its values
 * to getValues for filtering. Each path uses getPrefix to find the text already typed, and failed
 * lookups are logged and give an empty list rather than an error.
 */
package com.talbemex.ide.eclipse.sdf.completionProposal;

import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTagAttribute;
import com.talbemex.ide.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.axis.utils.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocumentRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.ITextRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.ITextRegionList;
import org.eclipse.wst.sse.ui.contentassist.CompletionProposalInvocationContext;
import org.eclipse.wst.xml.core.internal.parser.regions.AttributeNameRegion;
import org.w3c.dom.Node;

public class SdfObjectTagAttributesProposalComputer extends AbstractCompletionProposalComputer
{

	/**
	 * The patch tag and file attribute form the one pair whose value is completed with workspace
	 * file locations instead of known attribute values.
	 */
	private static final String		TAG_PATCH			= "patch";
	private static final String		TAG_ATTRIBUTE_FILE	= "file";

	public SdfObjectTagAttributesProposalComputer() throws IOException
	{
		super();
	}

	@Override
	public List<ICompletionProposal> computeCompletionProposals( CompletionProposalInvocationContext context,
			IProgressMonitor monitor )
	{
		final List<ICompletionProposal> completionProposals;
		if( !codeCompletionEnabled() )
		{
			completionProposals = new ArrayList<ICompletionProposal>();
		}
		else
		{
			ITextViewer viewer = context.getViewer();
			int invocationOffset = context.getInvocationOffset();
			IStructuredDocumentRegion docRegion = getDocumentRegion( viewer, invocationOffset );

			// A document region that starts with an end-tag open, as in a closing tag, never gets
			// attribute proposals.
			if( docRegion == null || "XML_END_TAG_OPEN" == docRegion.getFirstRegion().getType() )
			{
				completionProposals = new ArrayList<ICompletionProposal>();
			}
			else
			{
				ITextRegion txtRegion = docRegion.getRegionAtCharacterOffset( invocationOffset );

				if( txtRegion == null )
				{
					completionProposals = new ArrayList<ICompletionProposal>();
				}
				else
				{
					Node node = getNode( viewer, invocationOffset );

					// Attribute-name completion is offered both while typing a name and right
					// before the tag's closing bracket, and the region's end offset bounds the
					// text to replace.
					if( "XML_TAG_NAME" == txtRegion.getType() || "XML_TAG_ATTRIBUTE_NAME" == txtRegion.getType()
							|| "XML_TAG_CLOSE" == txtRegion.getType() || "XML_EMPTY_TAG_CLOSE" == txtRegion.getType() )
					{
						completionProposals = getXmlAttributesProposal( invocationOffset, docRegion.getEndOffset( txtRegion ),
								txtRegion.getType(), node, getPrefix( invocationOffset, docRegion, txtRegion ) );
					}
					else if( "XML_TAG_ATTRIBUTE_VALUE" == txtRegion.getType() )
					{
						String attrName = getAttributeValueName( invocationOffset, docRegion );
						// Region 1 of a start tag is read as the tag name, since region 0 is the
						// opening bracket.
						String tagName = docRegion.getText( docRegion.getRegions().get( 1 ) );

						if( TAG_PATCH.equals( tagName ) && TAG_ATTRIBUTE_FILE.equals( attrName ) )
						{
							// The end offset is the absolute offset of the value's last character,
							// so the closing quote is kept. For example, a document region at 100
							// and a value region at relative start 10 with text length 8 give 117.
							int endOffset = docRegion.getStartOffset() + txtRegion.getStart() + txtRegion.getTextLength() - 1;
							completionProposals = getFileLocationProposals( invocationOffset, endOffset,
									getPrefix( invocationOffset, docRegion, txtRegion ), null );
						}
						else
						{
							completionProposals = getTagAttributeValues( invocationOffset, docRegion, txtRegion, node, attrName );
						}
					}
					else
					{
						completionProposals = new ArrayList<ICompletionProposal>();
					}
				}

			}
		}

		return completionProposals;
	}

	/**
	 * Code completion is disabled for scriptidchanges.xml and manifest.xml.
	 * 
	 * @return true if code completion is enabled for this document.
	 */
	@Override
	protected boolean codeCompletionEnabled()
	{
		// Only these two file names turn completion off. Every other document gets attribute
		// proposals.
		if( "scriptidchanges.xml".equals( getFile().getName() ) || "manifest.xml".equals( getFile().getName() ) )
			return false;
		return true;
	}

	/**
	 * Retrieves the attribute name for the given region.
	 * 
	 * @param invocationOffset
	 * @param documentRegion
	 * @return the attribute name
	 */
	private String getAttributeValueName( int invocationOffset, IStructuredDocumentRegion documentRegion )
	{
		ITextRegion invokedTxtRegion = documentRegion.getRegionAtCharacterOffset( invocationOffset );
		ITextRegionList txtRegions = documentRegion.getRegions();
		for( int i = 0; i < txtRegions.size(); i++ )
		{
			// An attribute name region is followed by the equals region and then its value region,
			// so the value is looked for two regions ahead. The method returns null when no name
			// matches.
			if( txtRegions.get( i ) instanceof AttributeNameRegion && txtRegions.get( i + 2 ) == invokedTxtRegion )
				return documentRegion.getText( txtRegions.get( i ) );
		}
		return null;
	}

	/**
	 * Gets available xml attributes for the given node using code completion
	 * from {@link SdfCodeCompletion}.
	 * 
	 * @param invocationOffset
	 * @param endOffset
	 * @param type
	 * @param node
	 * @param prefix
	 * @return list of available attributes
	 */
	protected List<ICompletionProposal> getXmlAttributesProposal( int invocationOffset, int endOffset, String type, Node node,
			String prefix )
	{
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		try
		{
			// Attributes are looked up by workspace folder, engine version and the tag path from
			// the root element down to the current node. A null result gives no proposals.
			List<SdfObjectTagAttribute> sdfObjectTagAttribs = SdfCodeCompletion.getSdfObjectTagAttributes(
					getWorkspaceFolder(), getEngineVersion(), getTagNameTree( node, true ) );
			if( sdfObjectTagAttribs != null )
			{
				for( SdfObjectTagAttribute sdfObjectTagAttrib : sdfObjectTagAttribs )
				{
					if( includeValue( sdfObjectTagAttrib.getAttributeName(), prefix ) )
					{
						// The replacement string comes from getAttributeReplaceString for this tag
						// path, while the attribute name alone is the display text.
						String replace = getAttributeReplaceString( getTagNameTree( node, true ), sdfObjectTagAttrib
								.getAttributeName() );
						proposals.add( getCompletionProposal( invocationOffset, endOffset - 1, prefix,
								sdfObjectTagAttrib.getAttributeName(), replace ) );
					}
				}
			}
		}
		catch( Exception e )
		{
			// Any lookup failure is logged at debug level, and the proposals gathered before it
			// are returned.
			Log.debug( e );
		}
		return proposals;
	}

	/**
	 * Gets available values for the given node.
	 * 
	 * @param invocationOffset
	 * @param docRegion
	 * @param txtRegion
	 * @param prefix
	 * @param sdfValues
	 * @return list of available values
	 */
	protected List<ICompletionProposal> getValues( int invocationOffset, IStructuredDocumentRegion docRegion,
			ITextRegion txtRegion, String prefix, List<String> sdfValues )
	{
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();

		if( sdfValues == null )
			return proposals;

		int endOffset = docRegion.getEndOffset( txtRegion );

		String prefixToCheck = prefix;

		// A region whose length exceeds its text length carries trailing whitespace. Subtracting 2
		// in that case, or 1 otherwise, lands on the closing quote either way: "ab" plus one space
		// gives start+5-2, and "ab" alone gives start+4-1, both start+3.
		if( txtRegion.getTextLength() < txtRegion.getLength() )
		{
			endOffset -= 2;
		}
		else
		{
			endOffset -= 1;
		}

		for( String value : sdfValues )
		{
			if( includeValue( value, prefixToCheck ) )
				proposals.add( getCompletionProposal( invocationOffset, endOffset, prefixToCheck, value, value ) );
		}

		return proposals;
	}

	/**
	 * Gets available values for the given document.
	 * 
	 * @param invocationOffset
	 * @param documentRegion
	 * @param txtRegion
	 * @param node
	 * @param attrName
	 * @return proposals
	 */
	protected List<ICompletionProposal> getTagAttributeValues( int invocationOffset, IStructuredDocumentRegion documentRegion, ITextRegion txtRegion,
			Node node, String attrName )
	{
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		try
		{
			List<String> tagNameTree = getTagNameTree( node, true );
			List<String> attribVals = SdfCodeCompletion.getSdfObjectTagAttributeValues( getWorkspaceFolder(), getEngineVersion(),
					tagNameTree, attrName );
			// For the manifest/dependencies/features/feature path the choices are fixed to false
			// and true, whatever the lookup returned.
			if( isManifestDependencyFeaturesFeatureTag( tagNameTree ) )
			{
				attribVals = new ArrayList<String>();
				attribVals.add( "false" );
				attribVals.add( "true" );
			}
			else if( attribVals == null )
			{
				attribVals = new ArrayList<String>();
				String attribDefaultVal = getAttributeValue( tagNameTree, attrName);
				if ( ! StringUtils.isEmpty(attribDefaultVal) ) {
					attribVals.add( attribDefaultVal );
				}
			}
			return getValues( invocationOffset, documentRegion, txtRegion, getPrefix( invocationOffset, documentRegion, txtRegion ),
					attribVals );
		}
		catch( Exception e )
		{
			Log.debug( e );
		}
		return proposals;
	}

	private boolean isManifestDependencyFeaturesFeatureTag( List<String> tagNameTree )
	{
		// This matches only that exact four-level path from the root. Deeper or shallower trees
		// return false.
		if( tagNameTree.size() == 4 && "manifest".equals( tagNameTree.get( 0 ) )
				&& "dependencies".equals( tagNameTree.get( 1 ) ) && "features".equals( tagNameTree.get( 2 ) )
				&& "feature".equals( tagNameTree.get( 3 ) ) )
			return true;

		return false;
	}

	/**
	 * Gets the prefix for the the current insert string.
	 * 
	 * @param invocationOffset
	 * 
	 * @param docRegion
	 * @param txtRegion
	 * @return the prefix
	 */
	protected String getPrefix( int invocationOffset, IStructuredDocumentRegion docRegion, ITextRegion txtRegion )
	{
		String prefix = "";
		if( "XML_TAG_ATTRIBUTE_NAME" == txtRegion.getType() || "XML_TAG_ATTRIBUTE_VALUE" == txtRegion.getType() )
		{
			int textRegionStartOffset = docRegion.getStartOffset( txtRegion );
			// The prefix runs from the region start to the caret, capped at the region text
			// length, and leading whitespace is removed. For a value region "abc" with its quote
			// at 50 and the caret at 53, this yields a quote followed by ab.
			int prefixLength = Math.min( invocationOffset - textRegionStartOffset, docRegion.getText( txtRegion ).length() );
			prefix = docRegion.getText( txtRegion ).substring( 0, prefixLength ).replaceAll( "^\\s+", "" );

			// The opening quote of an attribute value is dropped, so the example above becomes ab.
			if( "XML_TAG_ATTRIBUTE_VALUE" == txtRegion.getType() )
				prefix = prefix.substring( 1 );
		}
		else if( "XML_TAG_NAME" == txtRegion.getType() )
		{
			int length = txtRegion.getLength();
			int textLength = txtRegion.getTextLength();
			// In a tag name the prefix stays empty in both cases, so every attribute name passes
			// the filter.
			if( length > textLength )
				prefix = "";
		}
		else if( "XML_TAG_CLOSE" == txtRegion.getType() )
		{
			// When a tag-close document region holds exactly four regions, the text of region 2,
			// the one before the close, is used as the partly typed attribute name.
			if( docRegion.getNumberOfRegions() == 4 )
			{
				prefix = docRegion.getText( docRegion.getRegions().get( 2 ) );
			}
		}
		return prefix;
	}

}
